/*
 * Holds the fields common to every controller node part view. Subclasses add their own fields. The
 * locate state can be read from a part other than the one shown, which a subclass picks through
 * the protected constructor.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDComponent;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One part of a controller node; its UID is its number (or slot) in the node.
 */
public class ControllerNodeComponentViewV1 extends DeviceGet {
    @JsonProperty
    private String systemType;
    @JsonProperty
    private String nodeUID;
    @JsonProperty
    private String model;
    @JsonProperty
    private String state;
    @JsonProperty
    private boolean locateEnabled;

    public ControllerNodeComponentViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent part) {
        // A part that locates itself is its own locator.
        this(array, node, part, part);
    }

    /** locator: the part whose indicator locates this one. */
    protected ControllerNodeComponentViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent part,
            TPDComponent locator) {
        systemWWN = array.getWwn();
        // A part id repeats from node to node, so only nodeUID tells apart parts with the same
        // number.
        uid = part.getId();
        systemType = array.getModel();
        nodeUID = node.getUid();
        model = part.getModel();
        state = part.getState();
        // Read from the locator, not from the part.
        locateEnabled = locator.isLocating();
    }

    public String getSystemType() {
        return systemType;
    }
}
