// Stand-in for the console framework: an answer that is one line of text.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class StateDescriptionWrapper {
    @JsonProperty
    private String stateDescription;

    public StateDescriptionWrapper(String stateDescription) {
        this.stateDescription = stateDescription;
    }
}
