/*
 * Adds address settings to the FC settings. Jackson fills the private fields through
 * @JsonProperty, so any field a request omits stays null.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * FC or iSCSI port settings as a client sends them; an absent one keeps the port's present value.
 */
public class FCISCSIPortConfigV1 extends FCPortConfigV1 {
    @JsonProperty
    private String ipAddress;
    @JsonProperty
    private String netmask;
    @JsonProperty
    private String gateway;
    /**
     * Integer rather than int, so an absent MTU stays null instead of becoming 0.
     */
    @JsonProperty
    private Integer mtu;

    public String getIpAddress() {
        return ipAddress;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public Integer getMtu() {
        return mtu;
    }
}
