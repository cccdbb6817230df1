/*
 * Jackson fills the private field from the body's "location" key; an absent key leaves it null.
 */
package com.hp.tpd.system.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Request body of a change of a drive cage's location.
 */
public class EditCageLocationWrapper {
    @JsonProperty
    private String location;

    public String getLocation() {
        return location;
    }
}
