// Stand-in for the storage array client API: a part of a controller node, such as a processor or a power supply.
package com.tpd.inform.data.node;

import com.tpd.inform.data.base.TPDComponent;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDNodeComponent extends TPDComponent {
    @JsonProperty
    private Long sizeMiB;
    @JsonProperty
    private List<TPDNodeComponent> fans = new ArrayList<>();
    @JsonProperty
    private String detailState;
    @JsonProperty
    private Integer chargeLevel;

    /** The size of a memory module or internal drive. */
    public Long getSizeMiB() {
        return sizeMiB;
    }

    /** The fans of a power supply. */
    public List<TPDNodeComponent> getFans() {
        return fans;
    }

    /** The detail state of a battery, such as OK or Not Present. */
    public String getDetailState() {
        return detailState;
    }

    /** The charge of a battery, in percent. */
    public Integer getChargeLevel() {
        return chargeLevel;
    }
}
