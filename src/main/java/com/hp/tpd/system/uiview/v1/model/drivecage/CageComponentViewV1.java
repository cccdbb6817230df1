/*
 * Holds the fields common to every drive cage part view and keeps the cage object itself. The
 * caller passes the part's id, state and locate state directly, so a subclass chooses where each
 * comes from.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One part of a drive cage; its UID is its number in the cage.
 */
public class CageComponentViewV1 extends DeviceGet {
    /**
     * Protected so subclasses can expose it through their own getters.
     */
    @JsonProperty
    protected String cageUID;
    @JsonProperty
    private String cageName;
    @JsonProperty
    private String state;
    @JsonProperty
    private boolean locateEnabled;

    /**
     * Kept for callers that need more of the cage than its UID and name.
     */
    private final TPDCage cage;

    /**
     * The part's id, state and locate state come from the caller, not from the cage.
     */
    public CageComponentViewV1(TPDStorageArray array, TPDCage cage, String uid, String state, boolean locateEnabled) {
        systemWWN = array.getWwn();
        this.uid = uid;
        cageUID = cage.getUid();
        cageName = cage.getName();
        this.state = state;
        this.locateEnabled = locateEnabled;
        this.cage = cage;
    }

    /** The cage the part sits in. */
    public TPDCage getCage() {
        return cage;
    }
}
