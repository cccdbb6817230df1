/*
 * Request body that Jackson fills: servers is null if left out, and port is an Integer, so a
 * missing port stays null instead of becoming zero.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Parameters of setting a system's key servers: their IPv4 addresses and, optionally, their port.
 */
public class SetEkmServersV1 {
    @JsonProperty
    private List<String> servers;
    @JsonProperty
    private Integer port;

    public List<String> getServers() {
        return servers;
    }

    public Integer getPort() {
        return port;
    }
}
