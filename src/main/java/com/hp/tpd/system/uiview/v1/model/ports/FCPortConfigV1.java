/*
 * Receives FC settings from a request. Jackson sets the private fields through @JsonProperty, and
 * there are no setters, so an omitted setting reads back as null.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * FC port settings as a client sends them; an absent one keeps the port's present value.
 */
public class FCPortConfigV1 {
    /** host, disk or rcfc. */
    @JsonProperty
    private String connectionMode;
    /** loop or point. */
    @JsonProperty
    private String connType;
    @JsonProperty
    private String linkSpeed;

    public String getConnectionMode() {
        return connectionMode;
    }

    public String getConnType() {
        return connType;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }
}
