/*
 * Builds magazine views from the array's disk list, since magazines are known only through the
 * disks they carry. ofCage counts disks per magazine number and makes one view per magazine. The
 * constructor passes the magazine number as the component id, with no state, to
 * CageComponentViewV1.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;

import com.tpd.inform.data.disk.TPDPhysicalDisk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A magazine of a drive cage: the carrier of one or more of its disks.
 */
public class CageMagazineViewV1 extends CageComponentViewV1 {
    @JsonProperty
    private String name;
    @JsonProperty
    private int physicalDisks;

    public CageMagazineViewV1(TPDStorageArray array, TPDCage cage, int magazine, int physicalDisks) {
        // The id is the magazine number as a string, the same value CagePhysicalDiskViewV1 puts in
        // magazineUID, which ties disks to their magazine.
        super(array, cage, String.valueOf(magazine), null, array.isMagazineLocating(cage.getId(), magazine));
        name = name(cage.getId(), magazine);
        this.physicalDisks = physicalDisks;
    }

    /** The magazines of the cage, in order: those that carry its disks. */
    public static List<CageMagazineViewV1> ofCage(TPDStorageArray array, TPDCage cage) {
        // The TreeMap keeps magazine numbers ascending, and merge adds 1 per disk. Example: disks
        // in magazines 3, 0, 3 give {0=1, 3=2}. A magazine with no disk is never listed.
        Map<Integer, Integer> disks = new TreeMap<>();
        for (TPDPhysicalDisk disk : array.getDisks()) {
            if (disk.getCageId() == cage.getId()) {
                disks.merge(disk.getMagazine(), 1, Integer::sum);
            }
        }
        List<CageMagazineViewV1> magazines = new ArrayList<>();
        disks.forEach((magazine, count) -> magazines.add(new CageMagazineViewV1(array, cage, magazine, count)));
        return magazines;
    }

    /** A magazine as dialogs and tasks name it: "magazine cage:magazine". */
    public static String name(int cageId, int magazine) {
        // Example: cage 2, magazine 5 gives "magazine 2:5".
        return "magazine " + cageId + ":" + magazine;
    }

    public String getName() {
        return name;
    }

    /** The UID of the magazine's cage. */
    public String getCageID() {
        return cageUID;
    }
}
