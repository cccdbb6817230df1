/*
 * Copies, once at construction, what the cage edit dialog shows. The inherited systemWWN and uid
 * identify the cage, and the names and location are read from the array and cage. Nothing is
 * refreshed afterwards.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that edits a drive cage's location shows.
 */
public class CageEditDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private String cageName;
    @JsonProperty
    private String location;

    public CageEditDialogDataViewV1(TPDStorageArray array, TPDCage cage) {
        systemWWN = array.getWwn();
        uid = cage.getUid();
        systemName = array.getName();
        cageName = cage.getName();
        location = cage.getLocation();
    }
}
