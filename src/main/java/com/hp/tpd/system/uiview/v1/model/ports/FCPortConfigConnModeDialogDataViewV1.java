/*
 * Wraps one mode name in an FCPortConnectionModeSetting and marks whether it is the port's current
 * mode. FCPortConfigDialogDataViewV1 builds one of these per mode.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One connection mode offered by the FC port configuration dialog.
 */
public class FCPortConfigConnModeDialogDataViewV1 extends BaseHypermedia {
    @JsonProperty
    private FCPortConnectionModeSetting connectionModesSetting;
    /**
     * True only for the entry whose mode is the port's current one.
     */
    @JsonProperty
    private boolean selected;

    public FCPortConfigConnModeDialogDataViewV1(String mode, boolean selected) {
        connectionModesSetting = new FCPortConnectionModeSetting(mode);
        this.selected = selected;
    }

    public FCPortConnectionModeSetting getConnectionModesSetting() {
        return connectionModesSetting;
    }
}
