/*
 * Reads an FC port's position, current mode, connection type and link speed. It then lists every
 * TPDPortConfigMode with the current one marked, so the dialog can offer all choices.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPortConfigMode;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Data of the FC port configuration dialog: the port's settings and the connection modes offered.
 */
public class FCPortConfigDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String connectionMode;
    @JsonProperty
    private String connType;
    @JsonProperty
    private String linkSpeed;
    /**
     * Initialised at declaration so the constructor can add entries straight away.
     */
    @JsonProperty
    private List<FCPortConfigConnModeDialogDataViewV1> connectionModeVals = new ArrayList<>();

    public FCPortConfigDialogDataViewV1(String systemWWN, TPDFCPort port) {
        this.systemWWN = systemWWN;
        uid = port.getUid();
        portPos = port.getPortPos();
        TPDPortConfigMode current = port.getConfigMode();
        // A port without a mode gives null here, and no offered mode is then selected.
        connectionMode = current == null ? null : current.getShortDescription();
        connType = port.getConnType();
        linkSpeed = port.getLinkSpeed();
        // Adds one entry per enum constant, in declaration order, named by its short description.
        // Selection compares constants, not descriptions.
        for (TPDPortConfigMode mode : TPDPortConfigMode.values()) {
            connectionModeVals.add(
                    new FCPortConfigConnModeDialogDataViewV1(mode.getShortDescription(), mode == current));
        }
    }

    public List<FCPortConfigConnModeDialogDataViewV1> getConnectionModeVals() {
        return connectionModeVals;
    }
}
