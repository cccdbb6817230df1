// Stand-in for the storage array client API: one port of a controller node.
package com.tpd.inform.data.port;

import com.tpd.inform.data.host.TPDHost;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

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

    public String getUid() {
        return uid;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getSlot() {
        return slot;
    }

    public int getCardPort() {
        return cardPort;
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
}
