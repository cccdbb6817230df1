/*
 * Converts a system's current disk space, taken from DiskSpace, into the requested unit; the
 * history list is not built here and stays null until setHistoricalCapacity is called.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The capacity of a system's disks now, and its history per device type.
 */
public class SystemCapacityViewV1 {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private CapacityUnit capacityUnit;
    @JsonProperty
    private double totalCapacity;
    @JsonProperty
    private double allocatedCapacity;
    @JsonProperty
    private double freeCapacity;
    @JsonProperty
    private double failedCapacity;
    @JsonProperty
    private List<SystemHistoricalCapacityElementViewV1> historicalCapacity;

    public SystemCapacityViewV1(TPDStorageArray array, CapacityUnit unit) {
        systemWWN = array.getWwn();
        // DiskSpace makes a single pass over the disks, so the four figures agree: before
        // conversion, total equals allocated plus free plus failed.
        DiskSpace space = new DiskSpace(array);
        capacityUnit = unit;
        totalCapacity = unit.fromMiB(space.totalMiB);
        allocatedCapacity = unit.fromMiB(space.allocatedMiB);
        freeCapacity = unit.fromMiB(space.freeMiB);
        failedCapacity = unit.fromMiB(space.failedMiB);
    }

    public CapacityUnit getCapacityUnit() {
        return capacityUnit;
    }

    /**
     * Stores the list by reference, as given.
     */
    public void setHistoricalCapacity(List<SystemHistoricalCapacityElementViewV1> historicalCapacity) {
        this.historicalCapacity = historicalCapacity;
    }
}
