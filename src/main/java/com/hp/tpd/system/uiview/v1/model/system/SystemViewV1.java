/*
 * Builds the main view of one storage system from its array: identity, model and OS, a health
 * state passed in by the caller, the locate state, total and free capacity in the requested unit,
 * and, on request, the UID lists of its nodes, cages, disks and ports. The array itself is kept
 * for callers that need more. Capacity comes from DiskSpace, so space on failed disks counts
 * toward the total but not toward free.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One storage system.
 */
public class SystemViewV1 extends DeviceGet {
    @JsonProperty
    private String name;
    @JsonProperty
    private String model;
    @JsonProperty
    private String serialNumber;
    @JsonProperty
    private String osVersion;
    @JsonProperty
    private String state;
    @JsonProperty
    private boolean locateEnabled;
    @JsonProperty
    private CapacityUnit capacityUnit;
    @JsonProperty
    private double totalCapacity;
    @JsonProperty
    private double freeCapacity;
    @JsonProperty
    private List<String> nodeUIDs;
    @JsonProperty
    private List<String> cageUIDs;
    @JsonProperty
    private List<String> diskUIDs;
    @JsonProperty
    private List<String> portUIDs;

    private final TPDStorageArray apiObject;

    /** The system in its health state; with includeUidLists, also the UIDs of its nodes, cages, disks and ports. */
    public SystemViewV1(TPDStorageArray array, String state, CapacityUnit unit, boolean includeUidLists) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        name = array.getName();
        model = array.getModel();
        serialNumber = array.getSerialNumber();
        osVersion = array.getOsVersion();
        this.state = state;
        locateEnabled = array.isLocating();
        // Only total and free are sent; DiskSpace also computes allocated and failed space, which
        // this view does not use.
        DiskSpace space = new DiskSpace(array);
        capacityUnit = unit;
        totalCapacity = unit.fromMiB(space.totalMiB);
        freeCapacity = unit.fromMiB(space.freeMiB);
        // When includeUidLists is false, all four lists stay null rather than empty; when true,
        // each list follows the order of the array's collection, one UID per item.
        if (includeUidLists) {
            nodeUIDs = array.getNodes().stream().map(TPDControllerNode::getUid).collect(Collectors.toList());
            cageUIDs = array.getCages().stream().map(TPDCage::getUid).collect(Collectors.toList());
            diskUIDs = array.getDisks().stream().map(TPDPhysicalDisk::getUid).collect(Collectors.toList());
            portUIDs = array.getPorts().stream().map(TPDPort::getUid).collect(Collectors.toList());
        }
        // Kept by reference, unlike the fields above, which are copies taken when the view is
        // built.
        apiObject = array;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean getLocateEnabled() {
        return locateEnabled;
    }

    public TPDStorageArray getApiObject() {
        return apiObject;
    }
}
