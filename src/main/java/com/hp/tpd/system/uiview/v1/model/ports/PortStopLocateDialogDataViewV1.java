package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Data of the dialog that stops locating a port.
 */
public class PortStopLocateDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String portPos;
    @JsonProperty
    private boolean locateON;

    private final TPDPort apiObject;

    public PortStopLocateDialogDataViewV1(String systemWWN, TPDPort port) {
        this.systemWWN = systemWWN;
        uid = port.getUid();
        portPos = port.getPortPos();
        locateON = port.getLocateON();
        apiObject = port;
    }

    public TPDPort getApiObject() {
        return apiObject;
    }
}
