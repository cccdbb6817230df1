// Stand-in for the storage array client API: one installed software component of an array and its version.
package com.tpd.inform.data.array;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDSoftwareComponent {
    @JsonProperty
    private String name;
    @JsonProperty
    private String version;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
