/*
 * Copies one port's position, type, mode, state, address and label for JSON, tagged with the
 * system WWN and node name the caller supplies.
 */
package com.hp.tpd.system.web.v1.model.node;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One port of a controller node.
 */
public class PortV1 extends DeviceGet {
    @JsonProperty
    private String nodeName;
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String type;
    @JsonProperty
    private String mode;
    @JsonProperty
    private String state;
    @JsonProperty
    private String address;
    @JsonProperty
    private String label;

    public PortV1(String systemWWN, String nodeName, TPDPort port) {
        this.systemWWN = systemWWN;
        this.nodeName = nodeName;
        uid = port.getUid();
        portPos = port.getPortPos();
        // Stores name() of the type, so getType() must not return null.
        type = port.getType().name();
        mode = port.getMode();
        // The state shown is the reported state, taken from getReportedState().
        state = port.getReportedState();
        address = port.getAddress();
        label = port.getLabel();
    }

    /**
     * The only getter, so nodeName is the one field Java callers can read back; the others reach
     * clients only through JSON.
     */
    public String getNodeName() {
        return nodeName;
    }
}
