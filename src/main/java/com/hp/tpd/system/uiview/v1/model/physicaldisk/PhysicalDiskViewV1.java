/*
 * Builds one disk's view from the disk and the array. It holds the disk's identity and a
 * cage:magazine:position string. It also holds the owning cage's UID, found by cage id, the type
 * with its localized rpm, the state, and capacities in the chosen unit. The locate flag is that of
 * the disk's magazine.
 */
package com.hp.tpd.system.uiview.v1.model.physicaldisk;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.system.LocalizedDeviceType;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One physical disk of a system, capacities in the unit asked for.
 */
public class PhysicalDiskViewV1 extends DeviceGet {
    @JsonProperty
    private long diskId;
    @JsonProperty
    private String position;
    @JsonProperty
    private String cageUID;
    @JsonProperty
    private String deviceType;
    @JsonProperty
    private LocalizedDeviceType deviceTypeAndRpm;
    @JsonProperty
    private String state;
    @JsonProperty
    private double totalCapacity;
    @JsonProperty
    private double freeCapacity;
    @JsonProperty
    private boolean locateEnabled;

    public PhysicalDiskViewV1(TPDStorageArray array, TPDPhysicalDisk disk, CapacityUnit unit) {
        systemWWN = array.getWwn();
        uid = disk.getUid();
        diskId = disk.getId();
        // Example: a disk in cage 1, magazine 3, position 0 gives "1:3:0".
        position = disk.getCageId() + ":" + disk.getMagazine() + ":" + disk.getPosition();
        // Null when the array has no cage with the disk's cage id; otherwise the first match wins.
        cageUID = array.getCages().stream().filter(cage -> cage.getId() == disk.getCageId()).map(TPDCage::getUid)
                .findFirst().orElse(null);
        deviceType = disk.getDeviceType().name();
        deviceTypeAndRpm = LocalizedDeviceType.of(disk.getDeviceType(), disk.getRpm());
        state = disk.getState();
        // Each capacity is converted from the disk's own MiB figure by the same unit the caller
        // chose.
        totalCapacity = unit.fromMiB(disk.getTotalMiB());
        freeCapacity = unit.fromMiB(disk.getFreeMiB());
        // Locating is tracked per magazine, so every disk in one magazine reports the same flag.
        locateEnabled = array.isMagazineLocating(disk.getCageId(), disk.getMagazine());
    }

    public long getDiskId() {
        return diskId;
    }

    public String getCageUID() {
        return cageUID;
    }

    public boolean getLocateEnabled() {
        return locateEnabled;
    }
}
