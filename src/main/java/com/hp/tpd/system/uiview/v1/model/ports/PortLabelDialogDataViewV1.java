/*
 * Copies a port's uid, position and current label for the label dialog. The system WWN is supplied
 * by the caller rather than read from the port.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Data of the port label dialog.
 */
public class PortLabelDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String label;

    public PortLabelDialogDataViewV1(String systemWWN, TPDPort port) {
        this.systemWWN = systemWWN;
        uid = port.getUid();
        portPos = port.getPortPos();
        label = port.getLabel();
    }
}
