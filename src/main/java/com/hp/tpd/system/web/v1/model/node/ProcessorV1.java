/*
 * Adds the processor's speed to the base component fields, read from getSpeed(), the getter FanV1
 * reports as RPM.
 */
package com.hp.tpd.system.web.v1.model.node;

import com.hp.tpd.system.web.v1.model.base.ComponentV1;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One processor of a controller node.
 */
public class ProcessorV1 extends ComponentV1 {
    @JsonProperty
    private Integer speedMHz;

    public ProcessorV1(String systemWWN, String nodeName, TPDNodeComponent component) {
        super(systemWWN, nodeName, component);
        speedMHz = component.getSpeed();
    }
}
