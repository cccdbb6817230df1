/*
 * Builds the tune dialog view from a system's identity and name, fixed default thresholds, and the
 * time and disk UIDs of its last tune when there is one.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDTuneResult;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that tunes a system shows: the default thresholds and the last tune.
 */
public class SystemTunesysViewV1 extends DeviceGet {
    /**
     * These public constants also set the starting values of diskPercent and maxTasks below.
     */
    public static final int DEFAULT_DISK_PERCENT = 10;
    public static final int DEFAULT_MAX_TASKS = 2;

    @JsonProperty
    private String systemName;
    @JsonProperty
    private int diskPercent = DEFAULT_DISK_PERCENT;
    @JsonProperty
    private int maxTasks = DEFAULT_MAX_TASKS;
    @JsonProperty
    private Long lastTuneTime;
    @JsonProperty
    private List<String> lastTuneDiskUIDs;

    public SystemTunesysViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        systemName = array.getName();
        TPDTuneResult last = array.getLastTune();
        // With no previous tune, both fields stay null rather than empty, so the client sees no
        // last tune at all.
        if (last != null) {
            lastTuneTime = last.getTime();
            lastTuneDiskUIDs = last.getDiskUIDs();
        }
    }
}
