/*
 * Copies one disk's identity, location, type, speed, capacity and state for JSON, tagged with the
 * caller's system WWN.
 */
package com.hp.tpd.system.web.v1.model.disk;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One physical disk of a system, its capacity in MiB.
 */
public class PhysicalDiskV1 extends DeviceGet {
    @JsonProperty
    private int diskId;
    @JsonProperty
    private String position;
    @JsonProperty
    private String deviceType;
    @JsonProperty
    private int rpm;
    @JsonProperty
    private long totalMiB;
    @JsonProperty
    private long freeMiB;
    @JsonProperty
    private String state;

    public PhysicalDiskV1(String systemWWN, TPDPhysicalDisk disk) {
        this.systemWWN = systemWWN;
        uid = disk.getUid();
        diskId = disk.getId();
        // Joins cage, magazine and position with colons; for example, cage 1, magazine 2, position
        // 0 gives "1:2:0".
        position = disk.getCageId() + ":" + disk.getMagazine() + ":" + disk.getPosition();
        // Stores name() of the device type, so getDeviceType() must not return null.
        deviceType = disk.getDeviceType().name();
        rpm = disk.getRpm();
        totalMiB = disk.getTotalMiB();
        freeMiB = disk.getFreeMiB();
        state = disk.getState();
    }
}
