// Stand-in for the storage array client API: one service an array runs, such as its NTP client.
package com.tpd.inform.data.array;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDService {
    @JsonProperty
    private String name;
    @JsonProperty
    private String state;

    public String getName() {
        return name;
    }

    /** ENABLED or DISABLED. */
    public String getState() {
        return state;
    }
}
