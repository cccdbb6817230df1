/*
 * Holds the total and allocated capacity series for one device type; type, unit and data
 * availability are set after construction through setters.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.foundation.capacity.CapacityUtils.Point;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The capacity history of one device type of a system, or of all of them ("ALL").
 */
public class SystemHistoricalCapacityElementViewV1 {
    @JsonProperty
    private String type;
    @JsonProperty
    private CapacityUnit capacityUnit;
    @JsonProperty
    private boolean dataAvailable;
    @JsonProperty
    private List<Point> total;
    @JsonProperty
    private List<Point> allocated;

    /**
     * The lists are stored as given; until the setters run, type and unit are null and
     * dataAvailable is false.
     */
    public SystemHistoricalCapacityElementViewV1(List<Point> total, List<Point> allocated) {
        this.total = total;
        this.allocated = allocated;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCapacityUnit(CapacityUnit capacityUnit) {
        this.capacityUnit = capacityUnit;
    }

    public void setDataAvailable(boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }
}
