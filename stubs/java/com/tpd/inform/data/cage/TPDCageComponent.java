// Stand-in for the storage array client API: a part of a drive cage, such as an interface card, a fan or a power supply.
package com.tpd.inform.data.cage;

import com.tpd.inform.data.base.TPDComponent;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDCageComponent extends TPDComponent {
    @JsonProperty
    private List<TPDCageComponent> sfps = new ArrayList<>();
    @JsonProperty
    private Integer cageId;

    /** The SFPs of an interface card. */
    public List<TPDCageComponent> getSfps() {
        return sfps;
    }

    /** The id of the cage an SFP is cabled to, or null when it is cabled to a node or to nothing. */
    public Integer getCageId() {
        return cageId;
    }
}
