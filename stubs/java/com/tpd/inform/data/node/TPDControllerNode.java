// Stand-in for the storage array client API: one controller node of an array.
package com.tpd.inform.data.node;

import com.tpd.inform.data.base.TPDLocateIndicator;
import com.tpd.inform.data.exception.TPDException;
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
    @JsonProperty
    private List<TPDNodeComponent> microControllers = new ArrayList<>();
    @JsonProperty
    private List<TPDNodeComponent> systemFans = new ArrayList<>();
    @JsonProperty
    private List<TPDNodeComponent> batteries = new ArrayList<>();
    @JsonProperty
    private List<TPDBatteryLogEntry> batteryLog = new ArrayList<>();
    @JsonProperty
    private int cpuBusyPercent;
    @JsonProperty
    private long memoryUsedMiB;
    @JsonProperty
    private long cacheTotalMiB;
    @JsonProperty
    private long cacheUsedMiB;
    private final TPDLocateIndicator locateIndicator = new TPDLocateIndicator();
    private String stateBeforeShutdown;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /** OK, DEGRADED or FAILED; OFFLINE while shut down. */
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

    /** Whether the card in the slot has a locate indicator: the onboard adapter in slot 0 has none. */
    public static boolean isSlotLocatable(int slot) {
        return slot > 0;
    }

    public List<TPDNodeComponent> getMicroControllers() {
        return microControllers;
    }

    public List<TPDNodeComponent> getSystemFans() {
        return systemFans;
    }

    public List<TPDNodeComponent> getBatteries() {
        return batteries;
    }

    public synchronized List<TPDBatteryLogEntry> getBatteryLog() {
        return new ArrayList<>(batteryLog);
    }

    public synchronized void resetBatteryLog() {
        batteryLog.clear();
    }

    /** How busy the processors are, in percent. */
    public int getCpuBusyPercent() {
        return cpuBusyPercent;
    }

    public long getMemoryUsedMiB() {
        return memoryUsedMiB;
    }

    public long getCacheTotalMiB() {
        return cacheTotalMiB;
    }

    public long getCacheUsedMiB() {
        return cacheUsedMiB;
    }

    public boolean isLocating() {
        return locateIndicator.isLit();
    }

    /** Lights the node's locate indicator for the minutes given, or until stopped. */
    public void locate(Integer minutes) throws TPDException {
        locateIndicator.light(minutes);
    }

    public void stopLocate() {
        locateIndicator.turnOff();
    }

    /** Halts the node: it is OFFLINE until rebooted. */
    public synchronized void shutdown() throws TPDException {
        if (stateBeforeShutdown != null) {
            throw new TPDException("Node " + name + " is already shut down");
        }
        stateBeforeShutdown = state;
        state = "OFFLINE";
        locateIndicator.turnOff();
    }

    /** Restarts the node; a node that was shut down comes back in the state it had. */
    public synchronized void reboot() {
        if (stateBeforeShutdown != null) {
            state = stateBeforeShutdown;
            stateBeforeShutdown = null;
        }
        locateIndicator.turnOff();
    }
}
