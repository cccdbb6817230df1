/*
 * Reads the cage's identity, type, state, location and locate flag. It then totals the capacity of
 * the array's disks in this cage and converts it to the caller's unit.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One drive cage of a system, with the capacity of its disks in the unit asked for.
 */
public class CageViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private int cageID;
    @JsonProperty
    private String cageName;
    @JsonProperty
    private String type;
    @JsonProperty
    private String state;
    @JsonProperty
    private String location;
    @JsonProperty
    private boolean locateEnabled;
    @JsonProperty
    private double totalCapacity;
    @JsonProperty
    private double freeCapacity;

    public CageViewV1(TPDStorageArray array, TPDCage cage, CapacityUnit unit) {
        systemWWN = array.getWwn();
        uid = cage.getUid();
        systemName = array.getName();
        cageID = cage.getId();
        cageName = cage.getName();
        type = cage.getType();
        state = cage.getState();
        location = cage.getLocation();
        locateEnabled = cage.isLocating();
        // Sums in MiB as long values and converts only once at the end. Example: disks of 1000 and
        // 2000 MiB give 3000 MiB, which unit.fromMiB turns into the chosen unit. A cage with no
        // disks gets fromMiB(0).
        long totalMiB = 0;
        long freeMiB = 0;
        for (TPDPhysicalDisk disk : array.getDisks()) {
            // Disks are matched by numeric cage id, so disks in other cages add nothing.
            if (disk.getCageId() == cage.getId()) {
                totalMiB += disk.getTotalMiB();
                freeMiB += disk.getFreeMiB();
            }
        }
        totalCapacity = unit.fromMiB(totalMiB);
        freeCapacity = unit.fromMiB(freeMiB);
    }

    public String getCageName() {
        return cageName;
    }

    public String getType() {
        return type;
    }

    public boolean getLocateEnabled() {
        return locateEnabled;
    }
}
