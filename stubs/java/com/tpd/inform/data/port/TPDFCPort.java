// Stand-in for the storage array client API: a Fibre Channel (FC or RCFC) port and its settings.
package com.tpd.inform.data.port;

import com.tpd.inform.data.exception.TPDException;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDFCPort extends TPDPort {
    /** The link speeds an FC port can be set to, in Gbit/s. */
    public static final List<String> LINK_SPEEDS = List.of("auto", "4", "8", "16");

    @JsonProperty
    private String connType;
    @JsonProperty
    private String linkSpeed;
    @JsonProperty
    private boolean rcfcInitAllowed;

    /** The configuration that goes with the port's mode. */
    public TPDPortConfigMode getConfigMode() {
        return TPDPortConfigMode.ofPortMode(getMode());
    }

    /** loop or point. */
    public synchronized String getConnType() {
        return connType;
    }

    public synchronized String getLinkSpeed() {
        return linkSpeed;
    }

    /** An RCFC port may be initialized once it has been cleared. */
    public synchronized boolean isRcfcInitAllowed() {
        return rcfcInitAllowed;
    }

    public synchronized void configure(TPDPortConfigMode mode, String newConnType, String newLinkSpeed)
            throws TPDException {
        if (mode == null || !mode.getConnTypes().contains(newConnType)) {
            throw new TPDException("Connection type " + newConnType + " is not allowed in "
                    + (mode == null ? "no" : mode.getShortDescription()) + " mode on port " + getPortPos());
        }
        if (!LINK_SPEEDS.contains(newLinkSpeed)) {
            throw new TPDException("Link speed " + newLinkSpeed + " is not supported on port " + getPortPos());
        }
        changeMode(mode.getPortMode());
        connType = newConnType;
        linkSpeed = newLinkSpeed;
    }

    /** Clears the counters; an RCFC port may then be initialized. */
    @Override
    public synchronized void clear() {
        super.clear();
        if (getType() == TPDPortType.RCFC) {
            rcfcInitAllowed = true;
        }
    }

    /** Initializes a cleared RCFC port, or an FC port in rcfc mode, for remote copy. */
    public synchronized void initialize() throws TPDException {
        if (getType() == TPDPortType.RCFC ? !rcfcInitAllowed : getConfigMode() != TPDPortConfigMode.RCFC) {
            throw new TPDException("Port " + getPortPos() + " cannot be initialized for remote copy now");
        }
        rcfcInitAllowed = false;
    }

    /** Sends a loop initialization primitive on the port's loop. */
    public synchronized String loopInitialize() throws TPDException {
        requireReady();
        if (!"loop".equals(connType)) {
            throw new TPDException("Port " + getPortPos() + " is not connected in a loop");
        }
        return "Loop initialization sent on port " + getPortPos();
    }

    /** Registers the port again with the fabric's name server. */
    public synchronized String nameServerSync() throws TPDException {
        requireReady();
        if (!"point".equals(connType)) {
            throw new TPDException("Port " + getPortPos() + " is not connected to a fabric");
        }
        return "Name server synchronized for port " + getPortPos();
    }

    private void requireReady() throws TPDException {
        if (isOffline() || "FAILED".equals(getState())) {
            throw new TPDException("Port " + getPortPos() + " is not ready");
        }
    }
}
