/*
 * Builds an interface card's view. The card's id, state and locate flag go to CageComponentViewV1,
 * and the card's model is added here.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.cage.TPDCageComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An interface card (I/O module) of a drive cage.
 */
public class CageInterfaceCardViewV1 extends CageComponentViewV1 {
    @JsonProperty
    private String model;
    /**
     * Only the number of SFPs on the card is kept; each SFP has its own CageSfpViewV1.
     */
    @JsonProperty
    private int sfps;

    public CageInterfaceCardViewV1(TPDStorageArray array, TPDCage cage, TPDCageComponent card) {
        super(array, cage, card.getId(), card.getState(), card.isLocating());
        model = card.getModel();
        sfps = card.getSfps().size();
    }

    /** The UID of the card's cage. */
    public String getCageID() {
        return cageUID;
    }
}
