// Stand-in for the console framework: request body of a port ping action.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class PingPortWrapper {
    /** The IP address to ping. */
    @JsonProperty
    private String address;
    /** How many packets to send. */
    @JsonProperty
    private Integer count;

    public String getAddress() {
        return address;
    }

    public Integer getCount() {
        return count;
    }
}
