/*
 * Sums per-disk and per-allocation figures once, in the constructor, into totals for JSON; nothing
 * recomputes them later.
 */
package com.hp.tpd.system.web.v1.model.capacity;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.array.TPDAllocation;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Capacity of one device type of a system (or of all of them), in MiB: the disks' space and the
 * volumes given space on them.
 */
public class CapacityV1 extends BaseHypermedia {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String deviceType;
    @JsonProperty
    private long totalMiB;
    @JsonProperty
    private long allocatedMiB;
    @JsonProperty
    private long freeMiB;
    @JsonProperty
    private long failedMiB;
    @JsonProperty
    private int volumes;
    @JsonProperty
    private long virtualMiB;
    @JsonProperty
    private long usedMiB;

    public CapacityV1(String systemWWN, String deviceType, List<TPDPhysicalDisk> disks,
            List<TPDAllocation> allocations) {
        this.systemWWN = systemWWN;
        this.deviceType = deviceType;
        for (TPDPhysicalDisk disk : disks) {
            totalMiB += disk.getTotalMiB();
            // A failed disk counts wholly as failed, and its free space is left out of freeMiB; a
            // null state is not treated as failed.
            if ("FAILED".equals(disk.getState())) {
                failedMiB += disk.getTotalMiB();
            } else {
                freeMiB += disk.getFreeMiB();
            }
        }
        // Whatever is neither free nor failed counts as allocated. For example, a 1000 MiB disk
        // with 200 free plus a failed 500 MiB disk gives total 1500, failed 500, free 200 and
        // allocated 1500 - 200 - 500 = 800.
        allocatedMiB = totalMiB - freeMiB - failedMiB;
        // Empty lists leave every figure at 0.
        volumes = allocations.size();
        for (TPDAllocation allocation : allocations) {
            virtualMiB += allocation.getVirtualMiB();
            usedMiB += allocation.getUsedMiB();
        }
    }
}
