/*
 * Shows a cooling fan of a drive cage, adding its speed to the common cage part fields.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.cage.TPDCageComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A cooling fan of a drive cage.
 */
public class CageCoolingFanViewV1 extends CageComponentViewV1 {
    /** rpm */
    @JsonProperty
    private Integer speed;

    public CageCoolingFanViewV1(TPDStorageArray array, TPDCage cage, TPDCageComponent fan) {
        // The fan supplies its own id, state and locate state.
        super(array, cage, fan.getId(), fan.getState(), fan.isLocating());
        speed = fan.getSpeed();
    }

    /**
     * Exposes the protected cage UID inherited from CageComponentViewV1.
     */
    public String getCageUID() {
        return cageUID;
    }
}
