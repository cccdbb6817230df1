// Stand-in for the storage array client API: what an FC port is configured to connect to.
package com.tpd.inform.data.port;

import java.util.List;

public enum TPDPortConfigMode {
    HOST("host", "TARGET", List.of("loop", "point")),
    DISK("disk", "INITIATOR", List.of("loop")),
    RCFC("rcfc", "PEER", List.of("point"));

    private final String shortDescription;
    private final String portMode;
    private final List<String> connTypes;

    TPDPortConfigMode(String shortDescription, String portMode, List<String> connTypes) {
        this.shortDescription = shortDescription;
        this.portMode = portMode;
        this.connTypes = connTypes;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    /** The port mode that goes with this configuration. */
    public String getPortMode() {
        return portMode;
    }

    /** The connection types (loop, point) the mode allows. */
    public List<String> getConnTypes() {
        return connTypes;
    }

    /** The configuration of a port in that mode, or null when there is none (a FREE port). */
    public static TPDPortConfigMode ofPortMode(String portMode) {
        for (TPDPortConfigMode mode : values()) {
            if (mode.portMode.equals(portMode)) {
                return mode;
            }
        }
        return null;
    }

    /** The mode with that short description, or null. */
    public static TPDPortConfigMode ofShortDescription(String text) {
        for (TPDPortConfigMode mode : values()) {
            if (mode.shortDescription.equalsIgnoreCase(text)) {
                return mode;
            }
        }
        return null;
    }
}
