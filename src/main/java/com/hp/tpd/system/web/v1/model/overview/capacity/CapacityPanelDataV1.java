/*
 * Holds a finished capacity panel for JSON: one Capacity for the whole selection and a list of
 * segments, all already expressed in unit, together with the display option and time period they
 * were computed for. Nothing here converts, rounds or checks the values.
 */
package com.hp.tpd.system.web.v1.model.overview.capacity;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The capacity panel: the figures of a display option for the selected systems.
 */
public class CapacityPanelDataV1 extends BaseHypermedia {

    /** Capacity figures, in the panel's unit, of the selected systems or of one part of them. */
    public static class Capacity {
        @JsonProperty
        private String name;
        @JsonProperty
        private double totalCapacity;
        @JsonProperty
        private double allocatedCapacity;
        @JsonProperty
        private double freeCapacity;
        /**
         * Boxed so it can be null; per DisplayOptionMenuEnum, only CAP_CAPACITY_GROWTH shows
         * allocated growth.
         */
        @JsonProperty
        private Double allocatedGrowth;

        public Capacity(String name, double totalCapacity, double allocatedCapacity, double freeCapacity,
                Double allocatedGrowth) {
            this.name = name;
            this.totalCapacity = totalCapacity;
            this.allocatedCapacity = allocatedCapacity;
            this.freeCapacity = freeCapacity;
            this.allocatedGrowth = allocatedGrowth;
        }
    }

    @JsonProperty
    private DisplayOptionMenuEnum displayOption;
    @JsonProperty
    private CapacityUnit unit;
    @JsonProperty
    private TimeRange timePeriod;
    @JsonProperty
    private Capacity capacity;
    /**
     * The breakdown by system or by device type, depending on displayOption. It is held as the
     * caller passes it, with no check that its figures add up to capacity.
     */
    @JsonProperty
    private List<Capacity> segments;

    public CapacityPanelDataV1(DisplayOptionMenuEnum displayOption, CapacityUnit unit, TimeRange timePeriod,
            Capacity capacity, List<Capacity> segments) {
        this.displayOption = displayOption;
        this.unit = unit;
        this.timePeriod = timePeriod;
        this.capacity = capacity;
        this.segments = segments;
    }
}
