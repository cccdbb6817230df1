/*
 * Gathers a system's identity, a health state passed in by the caller, its disk space in the
 * requested unit and its encryption state into one JSON view.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The overview of a system: its health, capacity and encryption.
 */
public class SystemOverviewViewV1 {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String name;
    @JsonProperty
    private String model;
    @JsonProperty
    private String osVersion;
    @JsonProperty
    private String state;
    @JsonProperty
    private CapacityUnit capacityUnit;
    @JsonProperty
    private double totalCapacity;
    @JsonProperty
    private double allocatedCapacity;
    @JsonProperty
    private double freeCapacity;
    @JsonProperty
    private String encryptionState;

    public SystemOverviewViewV1(TPDStorageArray array, String state, CapacityUnit unit) {
        systemWWN = array.getWwn();
        name = array.getName();
        model = array.getModel();
        osVersion = array.getOsVersion();
        this.state = state;
        // Capacity comes from DiskSpace, so space on failed disks is neither allocated nor free,
        // and the failed figure itself is not sent in this view.
        DiskSpace space = new DiskSpace(array);
        capacityUnit = unit;
        totalCapacity = unit.fromMiB(space.totalMiB);
        allocatedCapacity = unit.fromMiB(space.allocatedMiB);
        freeCapacity = unit.fromMiB(space.freeMiB);
        // The array's encryption object must not be null, or the constructor fails here.
        encryptionState = array.getEncryption().getState();
    }
}
