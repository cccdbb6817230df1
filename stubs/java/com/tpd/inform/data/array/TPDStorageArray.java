// Stand-in for the storage array client API: one array and its state, kept in memory.
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.base.TPDLocateIndicator;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDChunklets;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.switches.TPDSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDStorageArray {
    @JsonProperty
    private String wwn;
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String model;
    @JsonProperty
    private String serialNumber;
    @JsonProperty
    private String osVersion;
    @JsonProperty
    private List<TPDLicense> licenses = new ArrayList<>();
    @JsonProperty
    private List<TPDControllerNode> nodes = new ArrayList<>();
    @JsonProperty
    private List<TPDCage> cages = new ArrayList<>();
    @JsonProperty
    private List<TPDPhysicalDisk> disks = new ArrayList<>();
    @JsonProperty
    private List<TPDSoftwareComponent> softwareComponents = new ArrayList<>();
    @JsonProperty
    private List<TPDService> services = new ArrayList<>();
    @JsonProperty
    private List<TPDAllocation> allocations = new ArrayList<>();
    @JsonProperty
    private TPDEncryption encryption = new TPDEncryption();
    @JsonProperty
    private String federationUID;
    @JsonProperty
    private TPDSystemSettings settings = new TPDSystemSettings();
    @JsonProperty
    private List<TPDSwitch> switches = new ArrayList<>();
    /** The snapshot space the array reports, as of its last update. */
    @JsonProperty
    private long snapSpaceReportedMiB;
    /** The external key manager servers the array uses, by IPv4 address, all on ekmPort. */
    @JsonProperty
    private List<String> ekmServers = new ArrayList<>();
    @JsonProperty
    private int ekmPort = 5696;
    /** The key servers that answer on the array's network; nothing is sent to check them. */
    @JsonProperty
    private List<String> keyServersReachable = new ArrayList<>();

    /** When the snapshot space was last updated, in epoch milliseconds; null: not since start. */
    private Long snapSpaceUpdated;
    private TPDTuneResult lastTune;
    private final TPDLocateIndicator locateIndicator = new TPDLocateIndicator();
    /** Magazine ("cageId:magazine") -> its locate indicator. */
    private final Map<String, TPDLocateIndicator> magazineLocates = new HashMap<>();

    public String getWwn() {
        return wwn;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public List<TPDLicense> getLicenses() {
        return licenses;
    }

    public List<TPDControllerNode> getNodes() {
        return nodes;
    }

    public List<TPDCage> getCages() {
        return cages;
    }

    public List<TPDPhysicalDisk> getDisks() {
        return disks;
    }

    /** The ports of every node. */
    public List<TPDPort> getPorts() {
        return nodes.stream().flatMap(node -> node.getPorts().stream()).collect(Collectors.toList());
    }

    /** The array takes only a key made for it, and none is made for this stand-in: every key is refused. */
    public synchronized void installLicense(String licenseKey) throws TPDException {
        throw new TPDException("License key is not valid for system " + name);
    }

    /** Lights the magazine's locate indicator for that many minutes, or until stopped when none are given. */
    public synchronized void locateMagazine(int cageId, int magazine, Integer minutes) throws TPDException {
        checkMagazine(cageId, magazine);
        magazineLocates.computeIfAbsent(cageId + ":" + magazine, m -> new TPDLocateIndicator()).light(minutes);
    }

    public synchronized void stopLocateMagazine(int cageId, int magazine) throws TPDException {
        checkMagazine(cageId, magazine);
        magazineLocates.remove(cageId + ":" + magazine);
    }

    public synchronized boolean isMagazineLocating(int cageId, int magazine) {
        TPDLocateIndicator indicator = magazineLocates.get(cageId + ":" + magazine);
        return indicator != null && indicator.isLit();
    }

    private void checkMagazine(int cageId, int magazine) throws TPDException {
        if (disks.stream().noneMatch(disk -> disk.getCageId() == cageId && disk.getMagazine() == magazine)) {
            throw new TPDException("No magazine " + magazine + " in cage " + cageId + " of system " + name);
        }
    }

    public List<TPDSoftwareComponent> getSoftwareComponents() {
        return softwareComponents;
    }

    public List<TPDService> getServices() {
        return services;
    }

    /** The space given to the array's volumes, per device type. */
    public List<TPDAllocation> getAllocations() {
        return allocations;
    }

    public TPDEncryption getEncryption() {
        return encryption;
    }

    public synchronized void rename(String newName) throws TPDException {
        checkName(newName);
        name = newName;
    }

    private static void checkName(String newName) throws TPDException {
        if (newName == null || newName.isBlank()) {
            throw new TPDException("A system name cannot be empty");
        }
    }

    /** The UID of the federation the array belongs to, or null. */
    public String getFederationUID() {
        return federationUID;
    }

    /** The UID by which the console's services know the array. */
    public String getArrayUID() {
        return uid;
    }

    /** The device types of the array's disks, in a new list. */
    public List<TPDDevType> getAvailableDevTypes() {
        return Arrays.stream(TPDDevType.values())
                .filter(type -> disks.stream().anyMatch(disk -> disk.getDeviceType() == type))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /** Lights the system's locate indicator for that many minutes, or until stopped when none are given. */
    public void locate(Integer minutes) throws TPDException {
        locateIndicator.light(minutes);
    }

    public synchronized void stopLocate() throws TPDException {
        if (!isLocating()) {
            throw new TPDException("System " + name + " is not being located");
        }
        locateIndicator.turnOff();
    }

    public boolean isLocating() {
        return locateIndicator.isLit();
    }

    public TPDSystemSettings getSettings() {
        return settings;
    }

    public List<TPDSwitch> getSwitches() {
        return switches;
    }

    /** Changes the name and the settings given (null leaves one as it is); nothing changes when one is refused. */
    public synchronized void modify(String newName, String location, String owner, String contact, String comment,
            Integer sessionTimeoutMinutes) throws TPDException {
        if (newName != null) {
            checkName(newName);
        }
        TPDSystemSettings.check(sessionTimeoutMinutes);
        settings.change(location, owner, contact, comment, sessionTimeoutMinutes);
        name = newName == null ? name : newName;
    }

    /** The size the volumes show to hosts over the space they take; null when they take none. */
    public Double getCompactionRatio() {
        long used = allocations.stream().mapToLong(TPDAllocation::getUsedMiB).sum();
        long virtual = allocations.stream().mapToLong(TPDAllocation::getVirtualMiB).sum();
        return used == 0 ? null : Math.round(100.0 * virtual / used) / 100.0;
    }

    /** The chunklets of each disk of the cage. */
    public List<TPDChunklets> getCageChunklets(int cageId) {
        return disks.stream().filter(disk -> disk.getCageId() == cageId).map(TPDChunklets::new)
                .collect(Collectors.toList());
    }

    /** The last system tune, or null. */
    public synchronized TPDTuneResult getLastTune() {
        return lastTune;
    }

    /**
     * Tunes the system: a normal disk is out of balance when the share of it in use differs from the
     * average of its device type by more than diskPercent points. The stand-in does not model where
     * volume space lies, so it moves nothing: it records the tune and the disks it found.
     */
    public synchronized TPDTuneResult tune(int diskPercent, int maxTasks) throws TPDException {
        if (diskPercent < 1 || diskPercent > 100) {
            throw new TPDException("Disk imbalance threshold " + diskPercent + " is outside 1-100 percent");
        }
        if (maxTasks < 1 || maxTasks > 8) {
            throw new TPDException("Number of concurrent tune tasks " + maxTasks + " is outside 1-8");
        }
        List<String> outOfBalance = new ArrayList<>();
        for (TPDDevType type : getAvailableDevTypes()) {
            List<TPDPhysicalDisk> normal = disks.stream()
                    .filter(disk -> disk.getDeviceType() == type && "NORMAL".equals(disk.getState()))
                    .collect(Collectors.toList());
            double average = normal.stream().mapToDouble(TPDStorageArray::usedPercent).average().orElse(0);
            normal.stream().filter(disk -> Math.abs(usedPercent(disk) - average) > diskPercent)
                    .forEach(disk -> outOfBalance.add(disk.getUid()));
        }
        lastTune = new TPDTuneResult(System.currentTimeMillis(), outOfBalance);
        return lastTune;
    }

    private static double usedPercent(TPDPhysicalDisk disk) {
        return 100.0 * (disk.getTotalMiB() - disk.getFreeMiB()) / disk.getTotalMiB();
    }

    public synchronized long getSnapSpaceReportedMiB() {
        return snapSpaceReportedMiB;
    }

    /** When the snapshot space was last updated, in epoch milliseconds; null: not since start. */
    public synchronized Long getSnapSpaceUpdated() {
        return snapSpaceUpdated;
    }

    /** Recounts the space the volumes' snapshots take. */
    public synchronized long updateSnapSpace() {
        snapSpaceReportedMiB = allocations.stream().mapToLong(TPDAllocation::getSnapshotMiB).sum();
        snapSpaceUpdated = System.currentTimeMillis();
        return snapSpaceReportedMiB;
    }

    public synchronized List<String> getEkmServers() {
        return new ArrayList<>(ekmServers);
    }

    public synchronized int getEkmPort() {
        return ekmPort;
    }

    /** Sets the key servers; the port stays as it is when none is given. */
    public synchronized void setEkmServers(List<String> addresses, Integer port) throws TPDException {
        if (addresses == null || addresses.isEmpty()) {
            throw new TPDException("At least one key server is needed");
        }
        for (String address : addresses) {
            if (!TPDPort.isIpv4(address)) {
                throw new TPDException("Not an IPv4 address: " + address);
            }
        }
        if (port != null && (port < 1 || port > 65535)) {
            throw new TPDException("Port " + port + " is outside 1-65535");
        }
        ekmServers = new ArrayList<>(addresses);
        ekmPort = port == null ? ekmPort : port;
    }

    /** The answer of each key server: whether it is reachable from the array. */
    public synchronized List<String> checkEkmServers() throws TPDException {
        if (ekmServers.isEmpty()) {
            throw new TPDException("No key server is set on system " + name);
        }
        return ekmServers.stream().map(address -> address + ":" + ekmPort
                + (keyServersReachable.contains(address) ? " answered" : " did not answer"))
                .collect(Collectors.toList());
    }
}
