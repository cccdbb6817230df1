/*
 * Holds what the stop-locate dialog for a node shows; its fields match the start dialog.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;

/**
 * What the dialog that stops locating a controller node shows.
 */
public class CtrlNodeStopLocateDialogDataViewV1 extends CtrlNodeLocateDialogDataViewV1 {

    public CtrlNodeStopLocateDialogDataViewV1(TPDStorageArray array, TPDControllerNode node) {
        super(array, node);
    }
}
