/*
 * Lists the kinds of drive cage parts, each with the label used to name it.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

/**
 * The kinds of drive cage parts that can be located.
 */
public enum CageComponentType {
    MAGAZINE("Magazine"),
    IFCARD("Interface card"),
    FAN("Cooling fan"),
    POWERSUPPLY("Power supply");

    /**
     * The readable name, separate from the constant's name.
     */
    private final String label;

    CageComponentType(String label) {
        this.label = label;
    }

    /** The kind as a dialog or message names it. */
    public String getLabel() {
        return label;
    }
}
