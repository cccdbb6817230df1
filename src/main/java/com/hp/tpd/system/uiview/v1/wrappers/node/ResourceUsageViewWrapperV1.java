/*
 * Reports how much of one node resource is used against its total, and works out the used
 * percentage rounded to one decimal place.
 */
package com.hp.tpd.system.uiview.v1.wrappers.node;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * How much of one resource of a controller node is in use.
 */
public class ResourceUsageViewWrapperV1 {
    @JsonProperty
    private String resource;
    @JsonProperty
    private double used;
    @JsonProperty
    private double total;
    /** % or a capacity unit */
    @JsonProperty
    private String unit;
    @JsonProperty
    private double usedPercent;

    public ResourceUsageViewWrapperV1(String resource, double used, double total, String unit) {
        this.resource = resource;
        this.used = used;
        this.total = total;
        this.unit = unit;
        // Scales to tenths before rounding: 1 used of 3 gives round(333.33)=333, then 33.3; a zero
        // total gives 0 instead of dividing by zero.
        usedPercent = total == 0 ? 0 : Math.round(used * 1000 / total) / 10.0;
    }
}
