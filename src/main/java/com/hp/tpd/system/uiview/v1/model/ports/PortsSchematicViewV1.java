/*
 * Copies the port fields a schematic drawing needs, and sends type, mode and state as raw strings
 * rather than the localized enums the grid uses.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A port as a schematic draws it.
 */
public class PortsSchematicViewV1 extends DeviceGet {
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String type;
    @JsonProperty
    private String mode;
    @JsonProperty
    private String state;

    public PortsSchematicViewV1(String systemWWN, TPDPort port) {
        this.systemWWN = systemWWN;
        uid = port.getUid();
        portPos = port.getPortPos();
        // The enum constant name of the type is sent as it is.
        type = port.getType().name();
        mode = port.getMode();
        state = port.getState();
    }
}
