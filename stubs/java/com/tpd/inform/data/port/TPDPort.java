// Stand-in for the storage array client API: one port of a controller node.
package com.tpd.inform.data.port;

import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.base.TPDLocateIndicator;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.node.TPDControllerNode;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

// FC and RCFC ports carry "portClass": "fc" in the data and load as TPDFCPort.
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "portClass",
        defaultImpl = TPDPort.class)
@JsonSubTypes({@JsonSubTypes.Type(value = TPDFCPort.class, name = "fc")})
public class TPDPort {
    @JsonProperty
    private String uid;
    @JsonProperty
    private int nodeId;
    @JsonProperty
    private int slot;
    @JsonProperty
    private int cardPort;
    @JsonProperty
    private TPDPortType type;
    @JsonProperty
    private String mode;
    @JsonProperty
    private String state;
    @JsonProperty
    private String address;
    @JsonProperty
    private String label;
    @JsonProperty
    private List<TPDHost> hosts = new ArrayList<>();
    @JsonProperty
    private List<Integer> cageIds = new ArrayList<>();
    @JsonProperty
    private long readIOs;
    @JsonProperty
    private long writeIOs;
    @JsonProperty
    private long readKiB;
    @JsonProperty
    private long writeKiB;
    @JsonProperty
    private long counterSeconds;
    @JsonProperty
    private String netmask;
    @JsonProperty
    private String gateway;
    @JsonProperty
    private Integer mtu;
    @JsonProperty
    private List<String> reachable = new ArrayList<>();
    @JsonProperty
    private List<TPDISCSISession> sessions = new ArrayList<>();

    private final TPDLocateIndicator locateIndicator = new TPDLocateIndicator();

    public String getUid() {
        return uid;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getSlot() {
        return slot;
    }

    /** The port's position, node:slot:port. */
    public String getPortPos() {
        return nodeId + ":" + slot + ":" + cardPort;
    }

    public TPDPortType getType() {
        return type;
    }

    /** TARGET (host facing), INITIATOR (disk facing), PEER (remote copy) or FREE. */
    public String getMode() {
        return mode;
    }

    /** READY, OFFLINE, LOSS_SYNC or FAILED. */
    public String getState() {
        return state;
    }

    /** The WWN of an FC port, the IP address of an iSCSI or RCIP port. */
    public String getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }

    /** The hosts seen through this port. */
    public List<TPDHost> getHosts() {
        return hosts;
    }

    /** The ids of the drive cages cabled to this (disk facing) port. */
    public List<Integer> getCageIds() {
        return cageIds;
    }

    /** The logical port id, node:slot:port. */
    public String getLpid() {
        return getPortPos();
    }

    /** The UID of the controller node the port belongs to. */
    public String getParentUID() {
        return TPDApi.getInstance().getStorageArrays().stream().flatMap(array -> array.getNodes().stream())
                .filter(node -> node.getPorts().contains(this)).map(TPDControllerNode::getUid).findFirst()
                .orElse(null);
    }

    public boolean isOffline() {
        return "OFFLINE".equals(state);
    }

    public boolean isDiskConnected() {
        return !cageIds.isEmpty();
    }

    public boolean isHostConnected() {
        return !hosts.isEmpty();
    }

    /** The state the port reports: loss of sync reports READY while the API treats it as normal. */
    public String getReportedState() {
        return "LOSS_SYNC".equals(state) && TPDApi.getInstance().isTreatPortLossSyncAsNormal() ? "READY" : state;
    }

    /** Whether the port's locate indicator is lit. */
    public boolean getLocateON() {
        return locateIndicator.isLit();
    }

    /** I/Os read since the counters were last cleared. */
    public synchronized long getReadIOs() {
        return readIOs;
    }

    public synchronized long getWriteIOs() {
        return writeIOs;
    }

    public synchronized long getReadKiB() {
        return readKiB;
    }

    public synchronized long getWriteKiB() {
        return writeKiB;
    }

    /** The seconds the counters have been counting. */
    public synchronized long getCounterSeconds() {
        return counterSeconds;
    }

    /** The network mask of an iSCSI or RCIP port. */
    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public Integer getMtu() {
        return mtu;
    }

    /** The iSCSI sessions logged in through the port. */
    public List<TPDISCSISession> getSessions() {
        return sessions;
    }

    /** Lights the locate indicator for the minutes given, or until stopped when none are. */
    public synchronized void locate(Integer minutes) throws TPDException {
        if (isOffline()) {
            throw new TPDException("Port " + getPortPos() + " is offline");
        }
        locateIndicator.light(minutes);
    }

    public synchronized void stopLocate() throws TPDException {
        if (!getLocateON()) {
            throw new TPDException("Port " + getPortPos() + " is not being located");
        }
        locateIndicator.turnOff();
    }

    /** Resets the port, which comes back READY unless its hardware has failed. */
    public synchronized void reset() throws TPDException {
        if ("FAILED".equals(state)) {
            throw new TPDException("Port " + getPortPos() + " has failed and cannot be reset");
        }
        state = "READY";
    }

    public synchronized void takeOffline() throws TPDException {
        if (isOffline()) {
            throw new TPDException("Port " + getPortPos() + " is already offline");
        }
        state = "OFFLINE";
        locateIndicator.turnOff();
    }

    /** Clears the port's counters. */
    public synchronized void clear() {
        readIOs = 0;
        writeIOs = 0;
        readKiB = 0;
        writeKiB = 0;
        counterSeconds = 0;
    }

    public synchronized void changeLabel(String newLabel) {
        label = newLabel == null || newLabel.isBlank() ? null : newLabel.trim();
    }

    /** Changes the address settings of an iSCSI or RCIP port; a null gateway or MTU is left as it is. */
    public synchronized void configureIp(String newAddress, String newNetmask, String newGateway, Integer newMtu)
            throws TPDException {
        requireIpPort();
        if (!isIpv4(newAddress) || !isIpv4(newNetmask) || (newGateway != null && !isIpv4(newGateway))) {
            throw new TPDException("Invalid IP address settings for port " + getPortPos());
        }
        if (newMtu != null && (newMtu < 1500 || newMtu > 9000)) {
            throw new TPDException("MTU " + newMtu + " is outside 1500-9000");
        }
        address = newAddress;
        netmask = newNetmask;
        gateway = newGateway == null ? gateway : newGateway;
        mtu = newMtu == null ? mtu : newMtu;
    }

    /**
     * Pings an address from an iSCSI or RCIP port. Nothing is sent: the addresses that answer are
     * those listed as reachable from the port's network in the data.
     */
    public synchronized String ping(String target, int count) throws TPDException {
        requireIpPort();
        if (isOffline() || "FAILED".equals(state)) {
            throw new TPDException("Port " + getPortPos() + " is not ready");
        }
        if (!isIpv4(target)) {
            throw new TPDException("Not an IPv4 address: " + target);
        }
        int replies = reachable.contains(target) ? count : 0;
        return "Ping from " + getPortPos() + " to " + target + ": " + count + " packets transmitted, " + replies
                + " received";
    }

    private void requireIpPort() throws TPDException {
        if (type != TPDPortType.ISCSI && type != TPDPortType.RCIP) {
            throw new TPDException("Port " + getPortPos() + " is not an iSCSI or RCIP port");
        }
    }

    /** Changes the port's mode (TARGET, INITIATOR or PEER). */
    protected void changeMode(String newMode) {
        mode = newMode;
    }

    /** Whether the text is a dotted IPv4 address. */
    public static boolean isIpv4(String text) {
        return text != null && text.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }
}
