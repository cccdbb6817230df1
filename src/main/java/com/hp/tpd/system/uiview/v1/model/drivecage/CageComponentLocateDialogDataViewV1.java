/*
 * Holds the cage name and component name that the dialog for starting a locate of a cage component
 * shows.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that starts locating a cage component shows.
 */
public class CageComponentLocateDialogDataViewV1 extends BaseHypermedia {
    @JsonProperty
    private String cageName;
    @JsonProperty
    private String componentName;

    /** A null component name means there is nothing to locate. */
    public CageComponentLocateDialogDataViewV1(String cageName, String componentName) {
        this.cageName = cageName;
        this.componentName = componentName;
    }

    /**
     * Returns null when there is nothing to locate.
     */
    public String getComponentName() {
        return componentName;
    }
}
