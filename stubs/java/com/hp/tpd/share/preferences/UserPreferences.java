// Stand-in for the console framework: the preferences of the session the request runs for.
package com.hp.tpd.share.preferences;

import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import javax.ws.rs.core.UriInfo;

public final class UserPreferences {

    private UserPreferences() {
    }

    /** The capacity unit the session prefers under the key, or the default. */
    public static CapacityUnit getUserCapacityUnit(UriInfo uriInfo, String key, CapacityUnit defaultUnit) {
        return CapacityUnit.parse(ClientSessionDataStore.INSTANCE.getSessionData().getPreferences().get(key), defaultUnit);
    }
}
