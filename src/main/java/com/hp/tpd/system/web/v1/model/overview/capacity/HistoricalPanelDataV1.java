/*
 * Accumulates a chart. The constructor fixes the option, device type, period and unit, and
 * addSample then appends points one at a time. samples starts empty, so a panel with no addSample
 * calls serializes an empty list.
 */
package com.hp.tpd.system.web.v1.model.overview.capacity;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The capacity history chart: the selected systems' capacity samples over a time period.
 */
public class HistoricalPanelDataV1 extends BaseHypermedia {

    /** The capacity of the selected systems at one time, in the panel's unit. */
    public static class Sample {
        /**
         * Sample figures are stored as passed: none is converted to unit here, and free is not
         * derived from total and allocated. HistoricalCapacitySamplesV1.Sample carries no free
         * figure, so it has to be supplied.
         */
        @JsonProperty
        private long time;
        @JsonProperty
        private double totalCapacity;
        @JsonProperty
        private double allocatedCapacity;
        @JsonProperty
        private double freeCapacity;

        public Sample(long time, double totalCapacity, double allocatedCapacity, double freeCapacity) {
            this.time = time;
            this.totalCapacity = totalCapacity;
            this.allocatedCapacity = allocatedCapacity;
            this.freeCapacity = freeCapacity;
        }
    }

    @JsonProperty
    private DisplayOptionMenuEnum displayOption;
    @JsonProperty
    private String deviceType;
    @JsonProperty
    private TimeRange timePeriod;
    @JsonProperty
    private CapacityUnit unit;
    @JsonProperty
    private List<Sample> samples = new ArrayList<>();

    public HistoricalPanelDataV1(DisplayOptionMenuEnum displayOption, String deviceType, TimeRange timePeriod,
            CapacityUnit unit) {
        this.displayOption = displayOption;
        this.deviceType = deviceType;
        this.timePeriod = timePeriod;
        this.unit = unit;
    }

    /**
     * Appends without sorting or removing duplicates, so the JSON keeps the order of the calls.
     */
    public void addSample(Sample sample) {
        samples.add(sample);
    }
}
