/*
 * Holds what the dialog for starting a locate of a controller node part shows. Like
 * ControllerNodeComponentViewV1, it can take the locate state from a separate locator.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDComponent;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that starts locating a part of a controller node shows.
 */
public class CtrlNodeComponentLocateDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private String nodeUID;
    @JsonProperty
    private String nodeName;
    @JsonProperty
    private NodeComponentType componentType;
    @JsonProperty
    private String model;
    @JsonProperty
    private boolean locateEnabled;

    /**
     * The caller supplies the part kind; it is not worked out from the part.
     */
    public CtrlNodeComponentLocateDialogDataViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent part,
            TPDComponent locator, NodeComponentType type) {
        systemWWN = array.getWwn();
        // The part's number within its node, not unique across the system.
        uid = part.getId();
        systemName = array.getName();
        nodeUID = node.getUid();
        nodeName = node.getName();
        componentType = type;
        model = part.getModel();
        // Read from the locator, which can be a different component than the part shown.
        locateEnabled = locator.isLocating();
    }
}
