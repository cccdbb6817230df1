package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Data of the RCIP port configuration dialog: the port's address settings.
 */
public class RCIPPortConfigDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String ipAddress;
    @JsonProperty
    private String netmask;
    @JsonProperty
    private String gateway;
    @JsonProperty
    private Integer mtu;

    public RCIPPortConfigDialogDataViewV1(String systemWWN, TPDPort port) {
        this.systemWWN = systemWWN;
        uid = port.getUid();
        portPos = port.getPortPos();
        ipAddress = port.getAddress();
        netmask = port.getNetmask();
        gateway = port.getGateway();
        mtu = port.getMtu();
    }
}
