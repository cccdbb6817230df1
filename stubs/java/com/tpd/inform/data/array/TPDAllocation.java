// Stand-in for the storage array client API: the space a volume is given on one device type of an array.
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDDevType;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDAllocation {
    @JsonProperty
    private String volume;
    @JsonProperty
    private String provisioning;
    @JsonProperty
    private TPDDevType deviceType;
    @JsonProperty
    private long virtualMiB;
    @JsonProperty
    private long usedMiB;

    /** THIN (space used as written) or FULL (space reserved at creation). */
    public boolean isThin() {
        return "THIN".equals(provisioning);
    }

    public TPDDevType getDeviceType() {
        return deviceType;
    }

    /** The size the volume shows to its hosts. */
    public long getVirtualMiB() {
        return virtualMiB;
    }

    /** The space the volume takes on the disks. */
    public long getUsedMiB() {
        return usedMiB;
    }

    @JsonProperty
    private long snapshotMiB;

    /** The space the volume's snapshots take. */
    public long getSnapshotMiB() {
        return snapshotMiB;
    }
}
