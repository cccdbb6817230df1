/*
 * Holds what the stop-locate dialog for a node part shows; it has the same fields as the start
 * dialog.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDComponent;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

/**
 * What the dialog that stops locating a part of a controller node shows.
 */
public class CtrlNodeComponentStopLocateDialogDataViewV1 extends CtrlNodeComponentLocateDialogDataViewV1 {

    /**
     * Adds nothing; only the type differs from the start dialog.
     */
    public CtrlNodeComponentStopLocateDialogDataViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent part,
            TPDComponent locator, NodeComponentType type) {
        super(array, node, part, locator, type);
    }
}
