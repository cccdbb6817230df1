/*
 * Holds what the dialog for starting a locate of a controller node shows: the system name, the
 * node name and the current locate state.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that starts locating a controller node shows.
 */
public class CtrlNodeLocateDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private String nodeName;
    @JsonProperty
    private boolean locateEnabled;

    public CtrlNodeLocateDialogDataViewV1(TPDStorageArray array, TPDControllerNode node) {
        systemWWN = array.getWwn();
        uid = node.getUid();
        systemName = array.getName();
        nodeName = node.getName();
        // Lets the dialog show whether the node is already being located.
        locateEnabled = node.isLocating();
    }
}
