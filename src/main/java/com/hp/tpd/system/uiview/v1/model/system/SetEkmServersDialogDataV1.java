/*
 * Copies a system's identity, its name, its configured key servers and their port into a JSON view
 * for the dialog that sets them.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that sets a system's key servers shows: the servers set and their port.
 */
public class SetEkmServersDialogDataV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private List<String> servers;
    @JsonProperty
    private int port;

    public SetEkmServersDialogDataV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        systemName = array.getName();
        // The list is the one the array returns and is not copied here; the port is a plain int,
        // so it always has a value.
        servers = array.getEkmServers();
        port = array.getEkmPort();
    }
}
