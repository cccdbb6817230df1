/*
 * Turns a port and the array that owns it into one row of the ports grid, mapping the port's type
 * and state onto localized enums and counting its connected devices. PortsViewV1 extends this row
 * with more settings. The modified override is not read from the port; it stays null until its
 * setter is called after construction.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.port.TPDPort;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One port as the ports grid shows it.
 */
public class PortsGridViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private String nodeUID;
    @JsonProperty
    private String portPos;
    @JsonProperty
    private LocalizedPortType localizedPortType;
    @JsonProperty
    private LocalizedPortState localizedPortState;
    @JsonProperty
    private String mode;
    @JsonProperty
    private String address;
    @JsonProperty
    private String label;
    @JsonProperty
    private int countOfConnectedDevices;
    @JsonProperty
    private boolean locateEnabled;
    /**
     * Stays null until setModifiedOverride is called.
     */
    @JsonProperty
    private Calendar modifiedOverride;

    private final TPDPort apiObject;

    public PortsGridViewV1(TPDStorageArray array, TPDPort port) {
        systemWWN = array.getWwn();
        uid = port.getUid();
        systemName = array.getName();
        nodeUID = port.getParentUID();
        portPos = port.getPortPos();
        // The name of the port type's enum constant must also name a LocalizedPortType constant,
        // or the conversion fails and no row is built.
        localizedPortType = LocalizedPortType.valueOf(port.getType().name());
        // The reported state string must match a LocalizedPortState constant name exactly, or the
        // conversion fails.
        localizedPortState = LocalizedPortState.valueOf(port.getReportedState());
        mode = port.getMode();
        address = port.getAddress();
        label = port.getLabel();
        // Cages and hosts both count as connected devices; a port linked to 2 cages and 3 hosts
        // shows 5.
        countOfConnectedDevices = port.getCageIds().size() + port.getHosts().size();
        locateEnabled = port.getLocateON();
        apiObject = port;
    }

    public TPDPort getApiObject() {
        return apiObject;
    }

    public String getNodeUID() {
        return nodeUID;
    }

    public int getCountOfConnectedDevices() {
        return countOfConnectedDevices;
    }

    /** Whether the port's locate indicator is lit. */
    public boolean getLocateEnabled() {
        return locateEnabled;
    }

    public void setModifiedOverride(Calendar modifiedOverride) {
        this.modifiedOverride = modifiedOverride;
    }
}
