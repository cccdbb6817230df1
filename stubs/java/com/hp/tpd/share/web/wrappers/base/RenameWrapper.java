// Stand-in for the console framework: request body of a rename action.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class RenameWrapper {
    @JsonProperty
    private String newName;

    public String getNewName() {
        return newName;
    }
}
