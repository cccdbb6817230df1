// Stand-in for the console framework: request body of a locate action.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class LocateWrapper {
    /** How long the locate indicator stays on, in minutes. */
    @JsonProperty
    private Integer duration;

    public Integer getDuration() {
        return duration;
    }
}
