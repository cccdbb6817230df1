// Stand-in for the console framework: request body of a port state action.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class SetPortStateWrapper {
    /** "reset" or "offline". */
    @JsonProperty
    private String state;

    public String getState() {
        return state;
    }
}
