/*
 * Adds a fan's speed to the common node component fields; the value comes from getSpeed(), the
 * same getter ProcessorV1 reads as MHz.
 */
package com.hp.tpd.system.web.v1.model.base;

import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One fan, such as a fan of a node's power supply.
 */
public class FanV1 extends ComponentV1 {
    @JsonProperty
    private Integer speedRpm;

    public FanV1(String systemWWN, String nodeName, TPDNodeComponent fan) {
        super(systemWWN, nodeName, fan);
        speedRpm = fan.getSpeed();
    }
}
