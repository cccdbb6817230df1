/*
 * Adds no fields or logic to ComponentV1, so a card serializes with exactly the base fields.
 */
package com.hp.tpd.system.web.v1.model.node;

import com.hp.tpd.system.web.v1.model.base.ComponentV1;
import com.tpd.inform.data.node.TPDNodeComponent;

/**
 * One adapter card of a controller node, its id the slot.
 */
public class AdapterCardV1 extends ComponentV1 {

    public AdapterCardV1(String systemWWN, String nodeName, TPDNodeComponent card) {
        super(systemWWN, nodeName, card);
    }
}
