package com.hp.tpd.system.logic.tpd;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The storage arrays as a session may see them.
 */
public final class StorageArrays {

    private StorageArrays() {
    }

    /** The arrays the session may see (401 without a session). */
    public static List<TPDStorageArray> getArrays(URI baseUri, String sessionToken) throws BaseException {
        Collection<String> systems = SessionCommunicator.getAccessibleSystems(baseUri, sessionToken);
        return TPDApi.getInstance().getStorageArrays().stream()
                .filter(array -> systems.contains(array.getWwn())).collect(Collectors.toList());
    }

    /** The array with the WWN, 404 when the session may not see it or there is none. */
    public static TPDStorageArray getArray(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        TPDStorageArray array = TPDApi.getInstance().getStorageArray(systemWWN);
        if (array == null || !SessionCommunicator.getAccessibleSystems(baseUri, sessionToken).contains(array.getWwn())) {
            throw new BaseException("System " + systemWWN + " not found", 404);
        }
        return array;
    }
}
