// Stand-in for the console framework: one user preference.
package com.hp.tpd.foundation.web.v1.wrappers;

import org.codehaus.jackson.annotate.JsonProperty;

public class PreferenceWrapperV1 {
    @JsonProperty
    private String key;
    @JsonProperty
    private String value;

    public PreferenceWrapperV1(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
