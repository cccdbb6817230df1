/*
 * Copies a port's position, address and netmask into a JSON view for the ping dialog, and keeps
 * the port object for callers that need other data.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Data of the port ping dialog: the address the ping is sent from.
 */
public class PortPingDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String address;
    @JsonProperty
    private String netmask;

    private final TPDPort apiObject;

    /**
     * Each value is read from the port once, here; a null port fails at the first getter.
     */
    public PortPingDialogDataViewV1(String systemWWN, TPDPort port) {
        this.systemWWN = systemWWN;
        uid = port.getUid();
        portPos = port.getPortPos();
        address = port.getAddress();
        netmask = port.getNetmask();
        apiObject = port;
    }

    public TPDPort getApiObject() {
        return apiObject;
    }
}
