// Stand-in for the storage array client API: the outcome of one system tune.
package com.tpd.inform.data.array;

import java.util.List;

public class TPDTuneResult {
    private final long time;
    private final List<String> diskUIDs;

    TPDTuneResult(long time, List<String> diskUIDs) {
        this.time = time;
        this.diskUIDs = diskUIDs;
    }

    /** When the tune ran, in epoch milliseconds. */
    public long getTime() {
        return time;
    }

    /** The disks the tune found out of balance with the other disks of their device type. */
    public List<String> getDiskUIDs() {
        return diskUIDs;
    }
}
