/*
 * Holds the display text of one connection mode, which FCPortConfigConnModeDialogDataViewV1 fills
 * with the mode's short description.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A connection mode an FC port can be set to: host, disk or rcfc.
 */
public class FCPortConnectionModeSetting {
    @JsonProperty
    private String text;

    public FCPortConnectionModeSetting(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
