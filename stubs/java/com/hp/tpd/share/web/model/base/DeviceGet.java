// Stand-in for the console framework: a view of one device of a system.
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class DeviceGet extends BaseHypermedia {
    @JsonProperty
    protected String systemWWN;
    @JsonProperty
    protected String uid;

    public String getSystemWWN() {
        return systemWWN;
    }

    public String getUID() {
        return uid;
    }
}
