/*
 * Adds the size from getSizeMiB() to the base component fields; MemoryModuleV1 reads the same
 * getter, so both report size the same way.
 */
package com.hp.tpd.system.web.v1.model.node;

import com.hp.tpd.system.web.v1.model.base.ComponentV1;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One internal drive of a controller node, its size in MiB.
 */
public class InternalDriveV1 extends ComponentV1 {
    @JsonProperty
    private Long sizeMiB;

    public InternalDriveV1(String systemWWN, String nodeName, TPDNodeComponent component) {
        super(systemWWN, nodeName, component);
        sizeMiB = component.getSizeMiB();
    }
}
