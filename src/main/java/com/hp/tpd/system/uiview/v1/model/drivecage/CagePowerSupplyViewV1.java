/*
 * Builds a cage power supply view. The supply's id, state and locate flag go to
 * CageComponentViewV1, and the model and whether locate is offered are added here.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.cage.TPDCageComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A power supply of a drive cage.
 */
public class CagePowerSupplyViewV1 extends CageComponentViewV1 {
    @JsonProperty
    private String model;
    @JsonProperty
    private boolean locateSupported;

    public CagePowerSupplyViewV1(TPDStorageArray array, TPDCage cage, TPDCageComponent psu) {
        super(array, cage, psu.getId(), psu.getState(), psu.isLocating());
        model = psu.getModel();
        // a failed supply cannot light its locate indicator
        locateSupported = !"FAILED".equals(psu.getState());
    }

    public boolean isLocateSupported() {
        return locateSupported;
    }
}
