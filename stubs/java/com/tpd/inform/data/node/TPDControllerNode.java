// Stand-in for the storage array client API: one controller node of an array.
package com.tpd.inform.data.node;

import com.tpd.inform.data.port.TPDPort;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDControllerNode {
    @JsonProperty
    private int id;
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String state;
    @JsonProperty
    private boolean master;
    @JsonProperty
    private List<TPDPort> ports = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /** OK, DEGRADED or FAILED. */
    public String getState() {
        return state;
    }

    public boolean isMaster() {
        return master;
    }

    public List<TPDPort> getPorts() {
        return ports;
    }
}
