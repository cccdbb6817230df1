/*
 * Holds, for one connection mode, the connection types and link speeds the dialog may offer and
 * the type to preselect. The constructor keeps the given lists themselves, so later changes to
 * them show here.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The FC port settings that depend on the connection mode: the connection types and link speeds it allows.
 */
public class FCPortConfigDependFieldsDialogDataViewV1 extends BaseHypermedia {
    @JsonProperty
    private String connectionMode;
    @JsonProperty
    private List<String> connTypes;
    @JsonProperty
    private String connType;
    @JsonProperty
    private List<String> linkSpeeds;

    public FCPortConfigDependFieldsDialogDataViewV1(String connectionMode, List<String> connTypes, String connType,
            List<String> linkSpeeds) {
        this.connectionMode = connectionMode;
        this.connTypes = connTypes;
        this.connType = connType;
        this.linkSpeeds = linkSpeeds;
    }
}
