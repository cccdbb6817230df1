// Stand-in for the console's list service: the lists of devices that users keep, read from sessions.json.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

public final class ListCommunicator {

    private ListCommunicator() {
    }

    /** The members whose UID is in the list, in their order; 404 when there is no such list. */
    public static <T extends DeviceGet> List<T> getList(URI requestUri, String listUID, List<T> members)
            throws BaseException {
        List<String> uids = SessionCommunicator.findList(listUID);
        if (uids == null) {
            throw new BaseException("List " + listUID + " not found", 404);
        }
        return members.stream().filter(member -> uids.contains(member.getUID())).collect(Collectors.toList());
    }
}
