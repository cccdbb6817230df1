/*
 * Copies a system's identity and name, plus the location, owner, contact, comment and session
 * timeout from its settings, into a JSON view; SystemEditDialogDataViewV1 extends it.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDSystemSettings;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The name and settings of a system.
 */
public class SystemSettingsViewV1 extends DeviceGet {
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
    private int sessionTimeoutMinutes;

    public SystemSettingsViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        name = array.getName();
        // The settings object is read once and must not be null.
        TPDSystemSettings settings = array.getSettings();
        location = settings.getLocation();
        owner = settings.getOwner();
        contact = settings.getContact();
        comment = settings.getComment();
        sessionTimeoutMinutes = settings.getSessionTimeoutMinutes();
    }
}
