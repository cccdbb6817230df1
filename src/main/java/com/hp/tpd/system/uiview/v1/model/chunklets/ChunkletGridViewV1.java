/*
 * Builds the chunklet grid of a system: the constructor sets the system's identity, and each
 * addCage call appends one cage with a row per disk. The same call adds every disk's counts to the
 * system-wide sums. DiskChunklets copies one disk's position, type, state and counts, and
 * CageChunklets groups those rows under a cage name.
 */
package com.hp.tpd.system.uiview.v1.model.chunklets;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.system.uiview.v1.model.system.LocalizedDeviceType;
import com.tpd.inform.data.disk.TPDChunklets;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The chunklets of the disks of a system's cages, by cage and disk, with their sums.
 */
public class ChunkletGridViewV1 extends DeviceGet {

    /** The chunklets of one disk. */
    public static class DiskChunklets {
        @JsonProperty
        private String uid;
        @JsonProperty
        private int id;
        @JsonProperty
        private int magazine;
        @JsonProperty
        private int position;
        @JsonProperty
        private LocalizedDeviceType deviceType;
        @JsonProperty
        private String state;
        @JsonProperty
        private long total;
        @JsonProperty
        private long used;
        @JsonProperty
        private long free;
        @JsonProperty
        private long failed;

        /**
         * Takes the disk's identity from the chunklets' disk and the counts from the chunklets
         * themselves.
         */
        DiskChunklets(TPDChunklets chunklets) {
            TPDPhysicalDisk disk = chunklets.getDisk();
            uid = disk.getUid();
            id = disk.getId();
            magazine = disk.getMagazine();
            position = disk.getPosition();
            // The shown type combines the disk's device type with its rpm.
            deviceType = LocalizedDeviceType.of(disk.getDeviceType(), disk.getRpm());
            state = disk.getState();
            total = chunklets.getTotal();
            used = chunklets.getUsed();
            free = chunklets.getFree();
            failed = chunklets.getFailed();
        }
    }

    /** The disks of one cage. */
    public static class CageChunklets {
        @JsonProperty
        private String cageName;
        /**
         * Filled only by addCage, in the order the disks are given.
         */
        @JsonProperty
        private List<DiskChunklets> disks = new ArrayList<>();

        CageChunklets(String cageName) {
            this.cageName = cageName;
        }
    }

    @JsonProperty
    private long chunkletSizeMiB = TPDChunklets.CHUNKLET_MiB;
    @JsonProperty
    private long total;
    @JsonProperty
    private long used;
    @JsonProperty
    private long free;
    @JsonProperty
    private long failed;
    @JsonProperty
    private List<CageChunklets> cages = new ArrayList<>();

    /**
     * Starts with no cages and zero sums; addCage must be called for each cage to fill the grid.
     */
    public ChunkletGridViewV1(String systemWWN, String systemUID) {
        this.systemWWN = systemWWN;
        uid = systemUID;
    }

    /** Adds a cage and the chunklets of its disks. */
    public void addCage(String cageName, List<TPDChunklets> disks) {
        // An empty disk list still adds a cage, with no rows and no change to the sums. A cage
        // name given twice gives two entries, and their disks are counted twice.
        CageChunklets cage = new CageChunklets(cageName);
        for (TPDChunklets chunklets : disks) {
            cage.disks.add(new DiskChunklets(chunklets));
            // For example, two disks with totals 100 and 80 raise total by 180.
            total += chunklets.getTotal();
            used += chunklets.getUsed();
            free += chunklets.getFree();
            failed += chunklets.getFailed();
        }
        cages.add(cage);
    }
}
