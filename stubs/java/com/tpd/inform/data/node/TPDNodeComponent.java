// Stand-in for the storage array client API: a part of a controller node, such as a processor or a power supply.
package com.tpd.inform.data.node;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDNodeComponent {
    @JsonProperty
    private String id;
    @JsonProperty
    private String model;
    @JsonProperty
    private String state;
    @JsonProperty
    private Long sizeMiB;
    @JsonProperty
    private Integer speed;
    @JsonProperty
    private List<TPDNodeComponent> fans = new ArrayList<>();

    /** The processor, drive or supply number, or the slot name of a memory module or card. */
    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    /** OK, DEGRADED or FAILED. */
    public String getState() {
        return state;
    }

    /** The size of a memory module or internal drive. */
    public Long getSizeMiB() {
        return sizeMiB;
    }

    /** MHz of a processor, rpm of a fan. */
    public Integer getSpeed() {
        return speed;
    }

    /** The fans of a power supply. */
    public List<TPDNodeComponent> getFans() {
        return fans;
    }
}
