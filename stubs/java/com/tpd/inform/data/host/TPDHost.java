// Stand-in for the storage array client API: a host connected to an array's ports.
package com.tpd.inform.data.host;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDHost {
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String address;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /** The WWN or iSCSI name through which the host is seen on the port. */
    public String getAddress() {
        return address;
    }
}
