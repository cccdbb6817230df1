/*
 * Request body of a port locate action, which Jackson fills; its only option is the duration.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Options of a port locate action.
 */
public class PortLocateV1 {
    /** Minutes the locate indicator stays lit; absent: until stopped. */
    @JsonProperty
    private Integer duration;

    /**
     * Returns null when the client sent no duration.
     */
    public Integer getDuration() {
        return duration;
    }
}
