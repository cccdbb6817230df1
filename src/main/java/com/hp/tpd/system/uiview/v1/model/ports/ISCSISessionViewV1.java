/*
 * Describes one session logged in through a port. The iSCSI name, address, tpgt and login time
 * come from the session, and the port position from the port. The host name and systemWWN are
 * supplied by the caller; systemWWN is this class's own field.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.port.TPDISCSISession;
import com.tpd.inform.data.port.TPDPort;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An iSCSI session logged in through a port.
 */
public class ISCSISessionViewV1 extends BaseHypermedia {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String iscsiName;
    @JsonProperty
    private String hostName;
    @JsonProperty
    private String ipAddress;
    @JsonProperty
    private int tpgt;
    @JsonProperty
    private String loginTime;

    public ISCSISessionViewV1(String systemWWN, TPDPort port, TPDISCSISession session, String hostName) {
        this.systemWWN = systemWWN;
        portPos = port.getPortPos();
        iscsiName = session.getIscsiName();
        this.hostName = hostName;
        ipAddress = session.getIpAddress();
        tpgt = session.getTpgt();
        loginTime = session.getLoginTime();
    }
}
