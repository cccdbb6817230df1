/*
 * Shows an internal drive of a controller node, with its size in a caller-chosen unit.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An internal (boot) drive of a controller node.
 */
public class InternalDriveViewV1 extends ControllerNodeComponentViewV1 {
    @JsonProperty
    private double capacity;
    @JsonProperty
    private String capacityUnit;

    public InternalDriveViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent drive, CapacityUnit unit) {
        super(array, node, drive);
        // The size is held in MiB and is converted by the unit the caller passes.
        capacity = unit.fromMiB(drive.getSizeMiB());
        // Names the unit that capacity is expressed in.
        capacityUnit = unit.name();
    }
}
