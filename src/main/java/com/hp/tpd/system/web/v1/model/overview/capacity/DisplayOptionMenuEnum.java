/*
 * Names the capacity panel views; isCapacity separates the three figure views from the host
 * configuration view.
 */
package com.hp.tpd.system.web.v1.model.overview.capacity;

/**
 * The views the dashboard's capacity panel offers.
 */
public enum DisplayOptionMenuEnum {
    /** Total, allocated and free capacity, by system. */
    CAP_SYSTEM_CAPACITY,
    /** Total, allocated and free capacity, by disk device type. */
    CAP_DEVICE_TYPE,
    /** Current capacity and the allocated capacity gained over the time period, by system. */
    CAP_CAPACITY_GROWTH,
    /** Nodes and ports, shown by the node/port panel rather than with capacity figures. */
    CAP_HOST_CONFIGURATION;

    /** Whether the option is shown with capacity figures. */
    public boolean isCapacity() {
        // Any constant added later counts as a capacity view unless this test excludes it.
        return this != CAP_HOST_CONFIGURATION;
    }
}
