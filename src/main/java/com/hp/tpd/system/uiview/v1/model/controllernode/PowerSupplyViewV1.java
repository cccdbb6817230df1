package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A power supply of a controller node.
 */
public class PowerSupplyViewV1 extends ControllerNodeComponentViewV1 {
    @JsonProperty
    private boolean locateSupported;
    /** The supply sits in the node enclosure and is located as a power supply of that cage. */
    @JsonProperty
    private boolean tornado;
    @JsonProperty
    private String cageUid;
    @JsonProperty
    private String cagePowerSupplyUid;

    /** enclosure: the cage that holds the supply, or null when it is the node's own. */
    public PowerSupplyViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent psu, TPDCage enclosure) {
        super(array, node, psu);
        // a failed supply cannot light its locate indicator
        locateSupported = !"FAILED".equals(psu.getState());
        tornado = enclosure != null;
        if (tornado) {
            cageUid = enclosure.getUid();
            cagePowerSupplyUid = psu.getId();
        }
    }

    public boolean isLocateSupported() {
        return locateSupported;
    }

    public boolean isTornado() {
        return tornado;
    }

    public String getCageUid() {
        return cageUid;
    }

    public String getCagePowerSupplyUid() {
        return cagePowerSupplyUid;
    }
}
