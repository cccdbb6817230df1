/*
 * Copies a component's name and version into a JSON-serialized object, tagged with the WWN of the
 * system it belongs to, which the caller supplies rather than the component.
 */
package com.hp.tpd.system.web.v1.model;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.array.TPDSoftwareComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One installed software component of a system.
 */
public class SoftwareComponentV1 extends BaseHypermedia {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String name;
    @JsonProperty
    private String version;

    public SoftwareComponentV1(String systemWWN, TPDSoftwareComponent component) {
        this.systemWWN = systemWWN;
        name = component.getName();
        version = component.getVersion();
    }
}
