// Stand-in for the storage array client API: one controller node of an array.
package com.tpd.inform.data.node;

import com.tpd.inform.data.port.TPDPort;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDControllerNode {
    @JsonProperty
    private int id;
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String state;
    @JsonProperty
    private boolean master;
    @JsonProperty
    private List<TPDPort> ports = new ArrayList<>();
    @JsonProperty
    private List<TPDNodeComponent> processors = new ArrayList<>();
    @JsonProperty
    private List<TPDNodeComponent> memoryModules = new ArrayList<>();
    @JsonProperty
    private List<TPDNodeComponent> adapterCards = new ArrayList<>();
    @JsonProperty
    private List<TPDNodeComponent> powerSupplies = new ArrayList<>();
    @JsonProperty
    private List<TPDNodeComponent> internalDrives = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /** OK, DEGRADED or FAILED. */
    public String getState() {
        return state;
    }

    public boolean isMaster() {
        return master;
    }

    public List<TPDPort> getPorts() {
        return ports;
    }

    public List<TPDNodeComponent> getProcessors() {
        return processors;
    }

    public List<TPDNodeComponent> getMemoryModules() {
        return memoryModules;
    }

    public List<TPDNodeComponent> getAdapterCards() {
        return adapterCards;
    }

    public List<TPDNodeComponent> getPowerSupplies() {
        return powerSupplies;
    }

    public List<TPDNodeComponent> getInternalDrives() {
        return internalDrives;
    }
}
