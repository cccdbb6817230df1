/*
 * Copies a controller node's numeric id, name, state and master flag for JSON. uid comes from the
 * node, while systemWWN, inherited from DeviceGet, comes from the caller.
 */
package com.hp.tpd.system.web.v1.model.node;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.node.TPDControllerNode;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One controller node of a system.
 */
public class NodeV1 extends DeviceGet {
    @JsonProperty
    private int nodeId;
    @JsonProperty
    private String name;
    @JsonProperty
    private String state;
    /**
     * True for the node the array reports as master.
     */
    @JsonProperty
    private boolean master;

    public NodeV1(String systemWWN, TPDControllerNode node) {
        this.systemWWN = systemWWN;
        uid = node.getUid();
        nodeId = node.getId();
        name = node.getName();
        state = node.getState();
        master = node.isMaster();
    }
}
