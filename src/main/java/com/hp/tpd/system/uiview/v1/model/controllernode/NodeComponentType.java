/*
 * Lists the kinds of controller node parts, each with the label used to name it.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

/**
 * The kinds of controller node parts that can be located.
 */
public enum NodeComponentType {
    SYSTEMFANS("System fan"),
    BATTERY("Battery"),
    ADAPTERCARDS("Adapter card"),
    POWERSUPPLY("Power supply"),
    INTERNALDRIVE("Internal drive");

    /**
     * The readable name, separate from the constant's name.
     */
    private final String label;

    NodeComponentType(String label) {
        this.label = label;
    }

    /** The kind as a dialog or message names it. */
    public String getLabel() {
        return label;
    }
}
