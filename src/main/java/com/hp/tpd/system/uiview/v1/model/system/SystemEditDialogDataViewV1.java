/*
 * Adds the minimum and maximum session timeouts, taken from TPDSystemSettings constants, to the
 * settings view; these bounds are the same for every system.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDSystemSettings;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that edits a system shows: its name and settings, and the session timeouts allowed.
 */
public class SystemEditDialogDataViewV1 extends SystemSettingsViewV1 {
    @JsonProperty
    private int minSessionTimeoutMinutes = TPDSystemSettings.MIN_SESSION_TIMEOUT;
    @JsonProperty
    private int maxSessionTimeoutMinutes = TPDSystemSettings.MAX_SESSION_TIMEOUT;

    public SystemEditDialogDataViewV1(TPDStorageArray array) {
        super(array);
    }
}
