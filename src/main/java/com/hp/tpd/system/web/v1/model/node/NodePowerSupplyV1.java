/*
 * Adds only a count of the supply's fans to the base fields; the fans themselves are not
 * serialized here.
 */
package com.hp.tpd.system.web.v1.model.node;

import com.hp.tpd.system.web.v1.model.base.ComponentV1;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One power supply of a controller node.
 */
public class NodePowerSupplyV1 extends ComponentV1 {
    @JsonProperty
    private int fans;

    public NodePowerSupplyV1(String systemWWN, String nodeName, TPDNodeComponent powerSupply) {
        super(systemWWN, nodeName, powerSupply);
        // getFans() must return a collection; an empty one gives 0.
        fans = powerSupply.getFans().size();
    }
}
