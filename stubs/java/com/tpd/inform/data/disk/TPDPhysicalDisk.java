// Stand-in for the storage array client API: one physical disk of an array.
package com.tpd.inform.data.disk;

import com.tpd.inform.data.base.TPDDevType;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDPhysicalDisk {
    @JsonProperty
    private int id;
    @JsonProperty
    private String uid;
    @JsonProperty
    private int cageId;
    @JsonProperty
    private int magazine;
    @JsonProperty
    private int position;
    @JsonProperty
    private TPDDevType deviceType;
    @JsonProperty
    private int rpm;
    @JsonProperty
    private long totalMiB;
    @JsonProperty
    private long freeMiB;
    @JsonProperty
    private String state;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public int getCageId() {
        return cageId;
    }

    public int getMagazine() {
        return magazine;
    }

    public int getPosition() {
        return position;
    }

    public TPDDevType getDeviceType() {
        return deviceType;
    }

    /** Spindle speed in thousands of rpm; 150 for solid state. */
    public int getRpm() {
        return rpm;
    }

    public long getTotalMiB() {
        return totalMiB;
    }

    public long getFreeMiB() {
        return freeMiB;
    }

    /** The space in use; a failed disk's space is neither free nor in use. */
    public long getAllocatedMiB() {
        return "FAILED".equals(state) ? 0 : totalMiB - freeMiB;
    }

    /** NORMAL, DEGRADED, FAILED or NEW (not yet admitted). */
    public String getState() {
        return state;
    }

    @JsonProperty
    private boolean vacated;

    /** Whether the disk's data was moved off and the disk taken out of service, awaiting replacement. */
    public boolean isVacated() {
        return vacated;
    }
}
