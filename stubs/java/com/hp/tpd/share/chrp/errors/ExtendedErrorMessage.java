// Stand-in for the console framework: the JSON body of an error answer.
package com.hp.tpd.share.chrp.errors;

import org.codehaus.jackson.annotate.JsonProperty;

public class ExtendedErrorMessage {
    @JsonProperty
    private String message;
    @JsonProperty
    private String code;
    @JsonProperty
    private String[] args;

    public ExtendedErrorMessage(String message, String code, String[] args) {
        this.message = message;
        this.code = code;
        this.args = args;
    }
}
