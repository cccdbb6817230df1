/*
 * Shows a power supply of a controller node. On 7xxx and 8xxx models the supply also belongs to
 * the node enclosure cage, and there its locate state and locate target come from that cage's
 * supply with the same id. On other models the supply itself is used. The enclosure is found
 * through ControllerNodesSchematicViewV1.nodeEnclosure.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.logic.util.SystemUtils;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDComponent;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.cage.TPDCageComponent;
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

    public PowerSupplyViewV1(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent psu) {
        // The locator is worked out before the parent constructor runs, so locateEnabled reflects
        // the enclosure supply when there is one.
        super(array, node, psu, locatePart(array, node, psu));
        // a failed supply cannot light its locate indicator
        locateSupported = !"FAILED".equals(psu.getState());
        TPDCage enclosure = enclosure(array, node);
        // True only when the model is 7xxx or 8xxx and an enclosure cage exists for the node's
        // pair; otherwise both cage fields stay null.
        tornado = enclosure != null;
        if (tornado) {
            cageUid = enclosure.getUid();
            // The node supply's id, which locatePart also uses to find the matching supply in the
            // cage.
            cagePowerSupplyUid = psu.getId();
        }
    }

    /** The cage that holds the node's power supplies: on a 7/8xxx system its node enclosure; elsewhere none. */
    private static TPDCage enclosure(TPDStorageArray array, TPDControllerNode node) {
        // Other models always get null here, so their supplies are never treated as tornado
        // supplies.
        return SystemUtils.check7or8xxxSystemType(array.getModel())
                ? ControllerNodesSchematicViewV1.nodeEnclosure(array, node.getId()) : null;
    }

    /** The part that holds the supply's locate state: for a tornado supply, the enclosure's supply with its id. */
    public static TPDComponent locatePart(TPDStorageArray array, TPDControllerNode node, TPDNodeComponent psu) {
        TPDCage enclosure = enclosure(array, node);
        if (enclosure != null) {
            // Matches by id. For example, on such a model node 3 with supply "1" gets supply "1"
            // of the second enclosure cage. With no match, the node's own supply is used.
            for (TPDCageComponent supply : enclosure.getPowerSupplies()) {
                if (supply.getId().equals(psu.getId())) {
                    return supply;
                }
            }
        }
        return psu;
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
