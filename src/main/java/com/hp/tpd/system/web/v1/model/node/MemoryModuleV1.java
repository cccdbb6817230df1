/*
 * Extends the base component fields with the size from getSizeMiB(), the same getter
 * InternalDriveV1 reads; the slot shown as id comes from the base class.
 */
package com.hp.tpd.system.web.v1.model.node;

import com.hp.tpd.system.web.v1.model.base.ComponentV1;
import com.tpd.inform.data.node.TPDNodeComponent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One memory module of a controller node, its id the slot, its size in MiB.
 */
public class MemoryModuleV1 extends ComponentV1 {
    @JsonProperty
    private Long sizeMiB;

    public MemoryModuleV1(String systemWWN, String nodeName, TPDNodeComponent component) {
        super(systemWWN, nodeName, component);
        sizeMiB = component.getSizeMiB();
    }
}
