// Stand-in for the storage array client API: an iSCSI initiator's session on a port.
package com.tpd.inform.data.port;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDISCSISession {
    @JsonProperty
    private String iscsiName;
    @JsonProperty
    private String ipAddress;
    @JsonProperty
    private int tpgt;
    @JsonProperty
    private String loginTime;

    /** The initiator's iSCSI name. */
    public String getIscsiName() {
        return iscsiName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /** The target portal group tag. */
    public int getTpgt() {
        return tpgt;
    }

    public String getLoginTime() {
        return loginTime;
    }
}
