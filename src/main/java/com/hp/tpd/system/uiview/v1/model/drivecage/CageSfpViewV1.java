/*
 * Describes one SFP of a cage's interface card. Its uid is named card:port, like the cage-link
 * entries of the schematic. The cage it is cabled to is looked up among the array's cages.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.cage.TPDCageComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An SFP of a drive cage's interface card; its UID is card:port.
 */
public class CageSfpViewV1 extends DeviceGet {
    @JsonProperty
    private String cageUID;
    @JsonProperty
    private String interfaceCardUID;
    @JsonProperty
    private String state;
    /** The cage it is cabled to, when that is another cage. */
    @JsonProperty
    private String connectedCageUID;

    public CageSfpViewV1(TPDStorageArray array, TPDCage cage, TPDCageComponent card, TPDCageComponent sfp) {
        systemWWN = array.getWwn();
        // Example: card "1" and SFP "0" give uid "1:0".
        uid = card.getId() + ":" + sfp.getId();
        cageUID = cage.getUid();
        interfaceCardUID = card.getId();
        state = sfp.getState();
        // Cages are matched by numeric id, and the first match wins. A null SFP cage id, or no
        // cage with that id, leaves this null.
        connectedCageUID = array.getCages().stream().filter(other -> sfp.getCageId() != null
                && other.getId() == sfp.getCageId()).map(TPDCage::getUid).findFirst().orElse(null);
    }
}
