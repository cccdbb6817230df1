/*
 * Describes a host as reached through one port. uid, name and address are the host's, portPos
 * records the port, and the system WWN comes from the caller. One host seen through two ports
 * would thus give two entries sharing a uid.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A host seen through a port.
 */
public class PortHostViewV1 extends DeviceGet {
    @JsonProperty
    private String name;
    @JsonProperty
    private String address;
    @JsonProperty
    private String portPos;

    public PortHostViewV1(String systemWWN, TPDPort port, TPDHost host) {
        this.systemWWN = systemWWN;
        uid = host.getUid();
        name = host.getName();
        address = host.getAddress();
        portPos = port.getPortPos();
    }
}
