/*
 * Carries the parameters of a locate request.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Parameters of a locate action on a controller node or one of its parts.
 */
public class ControllerNodeLocateV1 {
    /** How long the locate indicator stays on, in minutes; until stopped when absent. */
    @JsonProperty
    private Integer duration;

    /**
     * Returns null when the request left out the duration.
     */
    public Integer getDuration() {
        return duration;
    }
}
