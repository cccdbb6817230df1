/*
 * Holds one cable link of a cage schematic. CageSchematicViewV1 sets connectedNodeUID for a node
 * port that reaches the cage, or connectedCageUID for an SFP cabled to another cage, and always
 * leaves the other one null.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A cabled connection between a node's disk-facing port and a drive cage, as a schematic draws it.
 */
public class CageInterfaceCardSfpSchematicViewV1 extends BaseHypermedia {
    /**
     * For a node link this is the node port's position; for a cage link it is card:port of this
     * cage, such as "0:1".
     */
    @JsonProperty
    private String portPos;
    @JsonProperty
    private String state;
    @JsonProperty
    private String connectedNodeUID;
    @JsonProperty
    private String connectedCageUID;

    public CageInterfaceCardSfpSchematicViewV1(String portPos, String state, String connectedNodeUID,
            String connectedCageUID) {
        this.portPos = portPos;
        this.state = state;
        this.connectedNodeUID = connectedNodeUID;
        this.connectedCageUID = connectedCageUID;
    }

    public String getConnectedNodeUID() {
        return connectedNodeUID;
    }

    public String getConnectedCageUID() {
        return connectedCageUID;
    }
}
