/*
 * Carries a check result as given: modeChange tells whether the requested settings change the
 * connection mode, and warnings holds the messages to show, kept without copying.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The outcome of checking FC port settings: whether the mode changes, and the warnings to show.
 */
public class FCPortConfigDialogDataCheckViewV1 extends BaseHypermedia {
    @JsonProperty
    private boolean modeChange;
    @JsonProperty
    private List<String> warnings;

    public FCPortConfigDialogDataCheckViewV1(boolean modeChange, List<String> warnings) {
        this.modeChange = modeChange;
        this.warnings = warnings;
    }
}
