/*
 * Wraps capacity samples for JSON by converting each CapacitySample to a nested Sample that keeps
 * time, total and allocated MiB, in input order. The WWN list and time range are held exactly as
 * the caller passes them.
 */
package com.hp.tpd.system.web.v1.model.capacity;

import com.hp.tpd.metrics.CapacityMetrics.CapacitySample;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Capacity samples of one device type over a time range, of one system or summed over several.
 */
public class HistoricalCapacitySamplesV1 extends BaseHypermedia {

    /** Capacity in MiB at one time (milliseconds since the epoch). */
    public static class Sample {
        @JsonProperty
        private long time;
        @JsonProperty
        private long totalMiB;
        @JsonProperty
        private long allocatedMiB;

        /**
         * Package-private, so within this file only the outer constructor's Sample::new creates
         * these; free capacity is not carried.
         */
        Sample(CapacitySample sample) {
            time = sample.getTime();
            totalMiB = sample.getTotalMiB();
            allocatedMiB = sample.getAllocatedMiB();
        }
    }

    @JsonProperty
    private List<String> systemWWNs;
    @JsonProperty
    private String deviceType;
    @JsonProperty
    private TimeRange timeRange;
    @JsonProperty
    private List<Sample> samples;

    public HistoricalCapacitySamplesV1(List<String> systemWWNs, String deviceType, TimeRange timeRange,
            List<CapacitySample> samples) {
        this.systemWWNs = systemWWNs;
        this.deviceType = deviceType;
        this.timeRange = timeRange;
        // samples must not be null, since stream() is called on it; an empty list yields an empty
        // samples array.
        this.samples = samples.stream().map(Sample::new).collect(Collectors.toList());
    }
}
