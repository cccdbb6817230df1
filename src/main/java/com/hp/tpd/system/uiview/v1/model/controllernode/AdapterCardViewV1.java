/*
 * Shows one adapter card of a controller node, with its slot taken from the card's id.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An adapter card of a controller node.
 */
public class AdapterCardViewV1 extends ControllerNodeComponentViewV1 {
    @JsonProperty
    private Integer slot;

    public AdapterCardViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent card) {
        super(array, node, card);
        // Parses the card's id as a decimal number; an id that is not one throws
        // NumberFormatException out of the constructor.
        slot = Integer.valueOf(card.getId());
    }

    public Integer getSlot() {
        return slot;
    }
}
