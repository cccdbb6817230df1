/*
 * Sums the sizes of a system's disks in one pass and splits them into free, failed and allocated
 * MiB, where allocated is what remains.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.disk.TPDPhysicalDisk;

/**
 * The disk space of a system in MiB: a failed disk's space is neither free nor allocated.
 */
final class DiskSpace {
    final long totalMiB;
    final long freeMiB;
    final long failedMiB;
    final long allocatedMiB;

    DiskSpace(TPDStorageArray array) {
        long total = 0;
        long free = 0;
        long failed = 0;
        // A disk in state FAILED adds its whole size to failed and nothing to free; for example a
        // 1000 MiB disk with 400 free plus a failed 500 MiB disk give total 1500, free 400, failed
        // 500 and allocated 600.
        for (TPDPhysicalDisk disk : array.getDisks()) {
            total += disk.getTotalMiB();
            if ("FAILED".equals(disk.getState())) {
                failed += disk.getTotalMiB();
            } else {
                free += disk.getFreeMiB();
            }
        }
        totalMiB = total;
        freeMiB = free;
        failedMiB = failed;
        allocatedMiB = total - free - failed;
    }
}
