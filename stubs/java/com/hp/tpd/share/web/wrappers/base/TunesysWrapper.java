// Stand-in for the console framework: request body of a system tune.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class TunesysWrapper {
    /** How far, in percentage points, a disk's use may differ from its device type's average. */
    @JsonProperty
    private Integer diskPercent;
    /** How many data moves run at once. */
    @JsonProperty
    private Integer maxTasks;

    public Integer getDiskPercent() {
        return diskPercent;
    }

    public Integer getMaxTasks() {
        return maxTasks;
    }
}
