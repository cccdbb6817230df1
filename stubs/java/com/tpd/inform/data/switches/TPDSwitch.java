// Stand-in for the storage array client API: a fabric switch that ports of an array are cabled to.
package com.tpd.inform.data.switches;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDSwitch {
    @JsonProperty
    private String name;
    @JsonProperty
    private String wwn;
    @JsonProperty
    private String model;
    @JsonProperty
    private String state;
    @JsonProperty
    private List<String> portUIDs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getWwn() {
        return wwn;
    }

    public String getModel() {
        return model;
    }

    /** OK, DEGRADED or FAILED. */
    public String getState() {
        return state;
    }

    /** The array's ports cabled to the switch. */
    public List<String> getPortUIDs() {
        return portUIDs;
    }
}
