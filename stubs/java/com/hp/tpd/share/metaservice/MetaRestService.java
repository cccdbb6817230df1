// Stand-in for the console framework: the metaservice every application serves.
package com.hp.tpd.share.metaservice;

import com.hp.tpd.resteasy.apps.SsmcApplicationInitializer;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

public class MetaRestService {

    private String application() {
        return SsmcApplicationInitializer.getApplication(getClass());
    }

    /** The version the application was built as. */
    @GET
    @Path("/buildversion")
    @Produces(MediaType.APPLICATION_JSON)
    @RegisterLinkRelation("buildversion")
    public Map<String, String> getBuildVersion() throws IOException {
        Properties build = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("build.properties")) {
            build.load(in);
        }
        return Map.of("buildVersion", build.getProperty("version"));
    }

    /** The API versions whose logic modules are deployed. */
    @GET
    @Path("/availableversions")
    @Produces(MediaType.APPLICATION_JSON)
    @RegisterLinkRelation("availableversions")
    public Map<String, Object> getAvailableVersions() {
        return Map.of("versions", SsmcApplicationInitializer.getAvailableVersions(application()));
    }

    /** Each mega menu entry of the application, enabled or not for this request. */
    @GET
    @Path("/megamenus")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Boolean> getMegaMenus(@Context UriInfo uriInfo) {
        Map<String, Boolean> menus = new LinkedHashMap<>();
        SsmcApplicationInitializer.getMegaMenuCallback(application()).getMegaMenus()
                .forEach((name, enabled) -> menus.put(name, enabled.apply(uriInfo.getRequestUri(), name)));
        return menus;
    }
}
