// Stand-in for the console framework: helpers over the systems a session may see.
package com.hp.tpd.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;

import java.net.URI;
import java.util.Collection;
import java.util.stream.Collectors;

public final class SystemUtil {

    private SystemUtil() {
    }

    /** The WWNs among those given that name storage arrays the console manages. */
    public static Collection<String> filterArraysOnly(Collection<String> systemWWNs) {
        return systemWWNs.stream().filter(wwn -> TPDApi.getInstance().getStorageArray(wwn) != null)
                .collect(Collectors.toList());
    }

    /** The array with the WWN; 401 without a session, 404 when the session may not see it or there is none. */
    public static TPDStorageArray getAccessibleSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        Collection<String> accessible = SessionCommunicator.getAccessibleSystems(baseUri, sessionToken);
        TPDStorageArray array = TPDApi.getInstance().getStorageArray(systemWWN);
        if (array == null || !accessible.contains(array.getWwn())) {
            throw new BaseException("System " + systemWWN + " not found", 404);
        }
        return array;
    }
}
