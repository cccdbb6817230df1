/*
 * Sums the virtual and used MiB over a system's allocations, converts both into the requested
 * unit, and passes on the array's compaction ratio.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDAllocation;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * How much a system's volumes show to hosts against the space they take.
 */
public class SystemCompactionViewV1 {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private CapacityUnit capacityUnit;
    @JsonProperty
    private double virtualSize;
    @JsonProperty
    private double usedSize;
    @JsonProperty
    private Double compactionRatio;

    public SystemCompactionViewV1(TPDStorageArray array, CapacityUnit unit) {
        systemWWN = array.getWwn();
        capacityUnit = unit;
        // Each sum streams the allocation list on its own, so getAllocations is called twice; an
        // empty list gives 0.
        virtualSize = unit.fromMiB(array.getAllocations().stream().mapToLong(TPDAllocation::getVirtualMiB).sum());
        usedSize = unit.fromMiB(array.getAllocations().stream().mapToLong(TPDAllocation::getUsedMiB).sum());
        // The field is a Double, so a null ratio from the array is sent as null.
        compactionRatio = array.getCompactionRatio();
    }
}
