/*
 * Shows one battery of a controller node, adding its detailed state and charge level to the common
 * part fields.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A battery of a controller node.
 */
public class BatteryViewV1 extends ControllerNodeComponentViewV1 {
    /**
     * A finer state than the inherited state field.
     */
    @JsonProperty
    private String detailState;
    /** percent */
    @JsonProperty
    private Integer chargeLevel;

    public BatteryViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent battery) {
        super(array, node, battery);
        detailState = battery.getDetailState();
        // Copied as the battery reports it.
        chargeLevel = battery.getChargeLevel();
    }

    public String getDetailState() {
        return detailState;
    }
}
