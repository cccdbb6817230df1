// Stand-in for the storage array client API: one event in a node's battery log.
package com.tpd.inform.data.node;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDBatteryLogEntry {
    @JsonProperty
    private String time;
    @JsonProperty
    private String battery;
    @JsonProperty
    private String event;

    public String getTime() {
        return time;
    }

    /** The id of the battery the event is about. */
    public String getBattery() {
        return battery;
    }

    public String getEvent() {
        return event;
    }
}
