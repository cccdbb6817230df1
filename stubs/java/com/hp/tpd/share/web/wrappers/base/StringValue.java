// Stand-in for the console framework: a text answer as a JSON object.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class StringValue {
    @JsonProperty
    private String value;

    public StringValue(String value) {
        this.value = value;
    }
}
