// Stand-in for the console framework: request body of a port label action.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class LabelPortWrapper {
    /** The new label; an empty one removes it. */
    @JsonProperty
    private String label;

    public String getLabel() {
        return label;
    }
}
