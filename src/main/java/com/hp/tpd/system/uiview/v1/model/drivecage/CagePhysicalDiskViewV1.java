/*
 * Adds the disk's magazine number, as a string, to the disk view. It equals the component id
 * CageMagazineViewV1 gives that magazine, so a client can match each disk to its magazine.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.PhysicalDiskViewV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A physical disk as its cage lists it, with the magazine that carries it.
 */
public class CagePhysicalDiskViewV1 extends PhysicalDiskViewV1 {
    @JsonProperty
    private String magazineUID;

    public CagePhysicalDiskViewV1(TPDStorageArray array, TPDPhysicalDisk disk, CapacityUnit unit) {
        super(array, disk, unit);
        magazineUID = String.valueOf(disk.getMagazine());
    }
}
