/*
 * Copies a cage's numeric id, name, type and state for JSON; uid comes from the cage, while
 * systemWWN, inherited from DeviceGet, comes from the caller.
 */
package com.hp.tpd.system.web.v1.model.cage;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.cage.TPDCage;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One drive cage of a system.
 */
public class CageV1 extends DeviceGet {
    /**
     * Numeric cage id, kept separate from the string uid.
     */
    @JsonProperty
    private int cageId;
    @JsonProperty
    private String name;
    @JsonProperty
    private String type;
    @JsonProperty
    private String state;

    public CageV1(String systemWWN, TPDCage cage) {
        this.systemWWN = systemWWN;
        uid = cage.getUid();
        cageId = cage.getId();
        name = cage.getName();
        type = cage.getType();
        state = cage.getState();
    }
}
