/*
 * Holds one device type's disk count and total size exactly as the caller gives them. totalMiB
 * stays in MiB, unlike the per-disk views, which convert to a chosen unit.
 */
package com.hp.tpd.system.uiview.v1.model.physicaldisk;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The available disks of one device type, summed over the systems a session sees.
 */
public class DiskOverviewV1 extends BaseHypermedia {
    @JsonProperty
    private String deviceType;
    @JsonProperty
    private int count;
    @JsonProperty
    private long totalMiB;

    public DiskOverviewV1(String deviceType, int count, long totalMiB) {
        this.deviceType = deviceType;
        this.count = count;
        this.totalMiB = totalMiB;
    }
}
