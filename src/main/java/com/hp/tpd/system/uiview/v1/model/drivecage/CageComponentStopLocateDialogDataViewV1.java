/*
 * Holds the cage name and component name that the dialog for stopping a locate of a cage component
 * shows.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that stops locating a cage component shows.
 */
public class CageComponentStopLocateDialogDataViewV1 extends BaseHypermedia {
    @JsonProperty
    private String cageName;
    @JsonProperty
    private String componentName;

    /**
     * Both names are stored as given, with no check.
     */
    public CageComponentStopLocateDialogDataViewV1(String cageName, String componentName) {
        this.cageName = cageName;
        this.componentName = componentName;
    }
}
