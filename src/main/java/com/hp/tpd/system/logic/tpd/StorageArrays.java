/*
 * Resolves storage arrays for a session: all the visible ones, a list of them by WWN, or one by
 * WWN with an optional permission check. Visibility comes from the session's accessible systems or
 * from SystemUtil. The system and overview logic reach every array through here.
 */
package com.hp.tpd.system.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The storage arrays as a session may see them.
 */
public final class StorageArrays {

    /**
     * Only static methods, so no instances.
     */
    private StorageArrays() {
    }

    /** The arrays the session may see (401 without a session). */
    public static List<TPDStorageArray> getArrays(URI baseUri, String sessionToken) throws BaseException {
        Collection<String> systems = SessionCommunicator.getAccessibleSystems(baseUri, sessionToken);
        // Arrays the API knows but the session may not see are dropped; the order follows the
        // API's list.
        return TPDApi.getInstance().getStorageArrays().stream()
                .filter(array -> systems.contains(array.getWwn())).collect(Collectors.toList());
    }

    /**
     * The arrays with the WWNs, each once (404 for one the session may not see); every array the
     * session may see when no WWN is given.
     */
    public static List<TPDStorageArray> getArrays(URI baseUri, String sessionToken, Collection<String> systemWWNs)
            throws BaseException {
        // An empty collection, as values makes from a null or blank query, means all visible
        // arrays, not none.
        if (systemWWNs.isEmpty()) {
            return getArrays(baseUri, sessionToken);
        }
        List<TPDStorageArray> arrays = new ArrayList<>();
        for (String wwn : systemWWNs) {
            // Each WWN is resolved on its own, so the first WWN that cannot be resolved aborts the
            // whole list.
            TPDStorageArray array = getArray(baseUri, sessionToken, wwn);
            // Order follows the WWNs given, and an array already in the list is not added again,
            // so "A,B,A" gives A then B.
            if (!arrays.contains(array)) {
                arrays.add(array);
            }
        }
        return arrays;
    }

    /** The array with the WWN, 404 when the session may not see it or there is none. */
    public static TPDStorageArray getArray(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        return SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
    }

    /** The array with the WWN, as getArray finds it, on which the session may do the operation (403). */
    public static TPDStorageArray getArray(URI baseUri, String sessionToken, String systemWWN, TPDOperation operation)
            throws BaseException {
        // Resolved before the permission check, so a system the session cannot see answers 404
        // rather than 403.
        TPDStorageArray array = getArray(baseUri, sessionToken, systemWWN);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, array.getWwn(), null, null, operation);
        return array;
    }
}
