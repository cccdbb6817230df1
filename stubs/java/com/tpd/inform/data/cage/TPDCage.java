// Stand-in for the storage array client API: one drive cage of an array.
package com.tpd.inform.data.cage;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDCage {
    @JsonProperty
    private int id;
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String type;
    @JsonProperty
    private String state;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /** The cage's model, such as DCN1 (in the node enclosure) or DCS2 (an expansion enclosure). */
    public String getType() {
        return type;
    }

    /** OK, DEGRADED or FAILED. */
    public String getState() {
        return state;
    }
}
