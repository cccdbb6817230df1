/*
 * Shows a system fan of a controller node, adding its speed to the common part fields.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A system fan of a controller node.
 */
public class SystemFanViewV1 extends ControllerNodeComponentViewV1 {
    /** rpm */
    @JsonProperty
    private Integer speed;

    public SystemFanViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent fan) {
        super(array, node, fan);
        // Copied from the fan as reported, in rpm.
        speed = fan.getSpeed();
    }
}
