/*
 * Copies a system's identity, its name and whether it is locating now into a JSON view for the
 * locate dialog; StopLocateDialogDataViewV1 reuses it.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that starts locating a system shows.
 */
public class LocateDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private boolean locateEnabled;

    public LocateDialogDataViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        systemName = array.getName();
        // Shows the array's locate state at the moment the view is built.
        locateEnabled = array.isLocating();
    }
}
