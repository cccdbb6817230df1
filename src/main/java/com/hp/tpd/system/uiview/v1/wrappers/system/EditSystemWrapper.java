/*
 * Carries the JSON body of a system edit into Java. Jackson fills the annotated private fields
 * directly, since there are no setters, and callers read them back through the getters.
 */
package com.hp.tpd.system.uiview.v1.wrappers.system;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Request body of a system edit: the new name and settings; what is left out stays as it is.
 */
public class EditSystemWrapper {
    @JsonProperty
    private String name;
    @JsonProperty
    private String location;
    @JsonProperty
    private String owner;
    @JsonProperty
    private String contact;
    @JsonProperty
    private String comment;
    @JsonProperty
    private Integer sessionTimeoutMinutes;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getOwner() {
        return owner;
    }

    public String getContact() {
        return contact;
    }

    public String getComment() {
        return comment;
    }

    public Integer getSessionTimeoutMinutes() {
        return sessionTimeoutMinutes;
    }
}
