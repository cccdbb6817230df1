/*
 * Shows a microcontroller of a controller node using only the fields common to all parts.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

/**
 * A microcontroller of a controller node.
 */
public class MicroControllerViewV1 extends ControllerNodeComponentViewV1 {

    /**
     * The microcontroller locates itself; the view adds no fields.
     */
    public MicroControllerViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent microController) {
        super(array, node, microController);
    }
}
