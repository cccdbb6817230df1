/*
 * Shows one controller node's identity, state, master role and locate state, copied from the node
 * and system when the view is built.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One controller node of a system.
 */
public class ControllerNodeViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    /**
     * The node's number within the system, distinct from its UID.
     */
    @JsonProperty
    private int nodeID;
    @JsonProperty
    private String nodeName;
    @JsonProperty
    private String state;
    @JsonProperty
    private boolean master;
    @JsonProperty
    private boolean locateEnabled;

    /**
     * Takes a snapshot: later changes to the node do not reach the view.
     */
    public ControllerNodeViewV1(TPDStorageArray array, TPDControllerNode node) {
        systemWWN = array.getWwn();
        uid = node.getUid();
        systemName = array.getName();
        nodeID = node.getId();
        nodeName = node.getName();
        state = node.getState();
        master = node.isMaster();
        // True while the node's locate indicator is on.
        locateEnabled = node.isLocating();
    }

    public int getNodeID() {
        return nodeID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public boolean getLocateEnabled() {
        return locateEnabled;
    }
}
