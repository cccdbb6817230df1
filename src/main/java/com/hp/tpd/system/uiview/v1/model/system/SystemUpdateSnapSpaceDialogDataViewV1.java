/*
 * Copies a system's identity, its name, the snapshot space reported in MiB and when it was updated
 * into a JSON view for the update dialog.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that updates a system's snapshot space shows: the space reported and since when.
 */
public class SystemUpdateSnapSpaceDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private long snapSpaceReportedMiB;
    /**
     * This is a Long, so it can be sent as null, while the reported space is a long and always has
     * a value.
     */
    @JsonProperty
    private Long snapSpaceUpdated;

    public SystemUpdateSnapSpaceDialogDataViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        systemName = array.getName();
        snapSpaceReportedMiB = array.getSnapSpaceReportedMiB();
        snapSpaceUpdated = array.getSnapSpaceUpdated();
    }
}
