/*
 * Declares the JAX-RS application mounted under REST. Its constructor hands setup to
 * SsmcApplicationInitializer, passing a callback that supplies the mega-menu entries, and then
 * sets a flag on the TPDApi instance. The callback's only entry, storageSystems, maps to a
 * predicate that returns true for any pair of arguments.
 */
package com.hp.tpd.system.web;

import com.hp.tpd.resteasy.apps.SsmcApplicationInitializer;
import com.tpd.inform.api.TPDApi;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/**
 * This is the System REST Application declaration.
 */
@ApplicationPath("REST")
public class SystemRestApp extends Application {
    private static final String BASE_REST_PATH = "/system/REST"; //$NON-NLS-1$

    public SystemRestApp() {
        SsmcApplicationInitializer initializer = new SsmcApplicationInitializer(
                new SsmcApplicationInitializer.MegaMenuCallback() {
                    /**
                     * Create & populate the "MegaMenus" map for this REST
                     * Application.
                     */
                    @Override
                    public Map<String, BiFunction<URI /* uri */, String /* featureName */, Boolean>> getMegaMenus() {
                        // A new map is built on each call, so no caller shares or alters a
                        // previous copy.
                        Map<String, BiFunction<URI, String, Boolean>> entriesFeatureDefs = new HashMap<>();
                        entriesFeatureDefs.put("storageSystems", isStorageSystemsMegaMenuItemEnabled); //$NON-NLS-1$
                        return entriesFeatureDefs;
                    }

                    /**
                     * The storage systems mega menu item is always enabled.
                     */
                    private final BiFunction<URI, String, Boolean> isStorageSystemsMegaMenuItemEnabled =
                            (requestURI, sessionToken) -> true;
                });

        // BASE_REST_PATH ends in the same REST segment that @ApplicationPath declares, so change
        // both together if the path is renamed.
        initializer.initialize("system", "system", BASE_REST_PATH, "com.hp.tpd.system.web", "com.hp.tpd.system.uiview");

        // Runs after initialize and sets the flag on the shared object returned by getInstance
        // rather than on anything owned by this application.
        TPDApi.getInstance().setTreatPortLossSyncAsNormal(true);
    }
}
