// Stand-in for the console's preference service: the preferences kept with each session in sessions.json.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.foundation.web.v1.wrappers.PreferenceWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

public final class PreferencesCommunicator {

    private PreferencesCommunicator() {
    }

    public static List<PreferenceWrapperV1> getPreferencesForCurrentUser(URI baseUri, String sessionToken)
            throws BaseException {
        return SessionCommunicator.getSession(sessionToken).getPreferences().entrySet().stream()
                .map(e -> new PreferenceWrapperV1(e.getKey(), e.getValue())).collect(Collectors.toList());
    }

    /** The value of the preference, or null when there is none. */
    public static String getPreferenceValue(List<PreferenceWrapperV1> preferences, String key) {
        return preferences.stream().filter(p -> p.getKey().equals(key)).map(PreferenceWrapperV1::getValue)
                .findFirst().orElse(null);
    }

    /** The capacity unit the session prefers under the key, or the default. */
    public static CapacityUnit getUserCapacityUnit(String sessionToken, UriInfo uriInfo, String key,
            CapacityUnit defaultUnit) throws BaseException {
        return CapacityUnit.parse(SessionCommunicator.getSession(sessionToken).getPreferences().get(key), defaultUnit);
    }
}
