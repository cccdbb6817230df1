// Stand-in for the storage array client API: how the chunklets of one physical disk are used.
package com.tpd.inform.data.disk;

public class TPDChunklets {
    /** Disks are divided into chunklets of this size. */
    public static final long CHUNKLET_MiB = 1024;

    private final TPDPhysicalDisk disk;
    private final long total;
    private final long used;
    private final long free;
    private final long failed;

    /** The chunklets of a disk: all failed on a failed disk; otherwise its free space is free chunklets. */
    public TPDChunklets(TPDPhysicalDisk disk) {
        this.disk = disk;
        total = disk.getTotalMiB() / CHUNKLET_MiB;
        boolean diskFailed = "FAILED".equals(disk.getState());
        failed = diskFailed ? total : 0;
        free = diskFailed ? 0 : disk.getFreeMiB() / CHUNKLET_MiB;
        used = total - free - failed;
    }

    public TPDPhysicalDisk getDisk() {
        return disk;
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }

    public long getFree() {
        return free;
    }

    public long getFailed() {
        return failed;
    }
}
