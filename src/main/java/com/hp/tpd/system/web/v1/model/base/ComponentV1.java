/*
 * Common base of node parts: copies id, model and state from a TPDNodeComponent and records the
 * owning system WWN and node name given by the caller. Subclasses then add only their own reading,
 * such as a size or speed.
 */
package com.hp.tpd.system.web.v1.model.base;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A part of a controller node: its number or slot, model and state.
 */
public class ComponentV1 extends BaseHypermedia {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String nodeName;
    @JsonProperty
    private String id;
    @JsonProperty
    private String model;
    @JsonProperty
    private String state;

    public ComponentV1(String systemWWN, String nodeName, TPDNodeComponent component) {
        this.systemWWN = systemWWN;
        this.nodeName = nodeName;
        id = component.getId();
        model = component.getModel();
        state = component.getState();
    }
}
