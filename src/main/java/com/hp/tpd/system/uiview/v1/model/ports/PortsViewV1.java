/*
 * Adds a port's lpid and network settings to the grid row; only TPDFCPort instances also supply
 * connection mode, connection type and link speed.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortConfigMode;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One port of a system with its settings.
 */
public class PortsViewV1 extends PortsGridViewV1 {
    @JsonProperty
    private String lpid;
    @JsonProperty
    private String connectionMode;
    @JsonProperty
    private String connType;
    @JsonProperty
    private String linkSpeed;
    @JsonProperty
    private String netmask;
    @JsonProperty
    private String gateway;
    @JsonProperty
    private Integer mtu;

    public PortsViewV1(TPDStorageArray array, TPDPort port) {
        super(array, port);
        lpid = port.getLpid();
        // For any other port class these three fields stay null.
        if (port instanceof TPDFCPort) {
            TPDFCPort fcPort = (TPDFCPort) port;
            TPDPortConfigMode configMode = fcPort.getConfigMode();
            // A port with no config mode sends a null connection mode instead of failing on
            // getShortDescription.
            connectionMode = configMode == null ? null : configMode.getShortDescription();
            connType = fcPort.getConnType();
            linkSpeed = fcPort.getLinkSpeed();
        }
        // Netmask, gateway and mtu are read for every port, whatever its class.
        netmask = port.getNetmask();
        gateway = port.getGateway();
        mtu = port.getMtu();
    }

    public String getLpid() {
        return lpid;
    }
}
