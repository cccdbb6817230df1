// Stand-in for the storage array client API: one array and its state, kept in memory.
package com.tpd.inform.data.array;

import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;

import java.util.ArrayList;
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

    /** Magazine ("cageId:magazine") -> the time its locate indicator goes off, in epoch milliseconds. */
    private final Map<String, Long> magazineLocates = new HashMap<>();

    /** Lights the magazine's locate indicator for that many minutes, or until stopped when none are given. */
    public synchronized void locateMagazine(int cageId, int magazine, Integer minutes) throws TPDException {
        checkMagazine(cageId, magazine);
        if (minutes != null && minutes <= 0) {
            throw new TPDException("Locate duration must be a positive number of minutes, not " + minutes);
        }
        magazineLocates.put(cageId + ":" + magazine,
                minutes == null ? Long.MAX_VALUE : System.currentTimeMillis() + minutes * 60_000L);
    }

    public synchronized void stopLocateMagazine(int cageId, int magazine) throws TPDException {
        checkMagazine(cageId, magazine);
        magazineLocates.remove(cageId + ":" + magazine);
    }

    public synchronized boolean isMagazineLocating(int cageId, int magazine) {
        Long until = magazineLocates.get(cageId + ":" + magazine);
        return until != null && until > System.currentTimeMillis();
    }

    private void checkMagazine(int cageId, int magazine) throws TPDException {
        if (disks.stream().noneMatch(disk -> disk.getCageId() == cageId && disk.getMagazine() == magazine)) {
            throw new TPDException("No magazine " + magazine + " in cage " + cageId + " of system " + name);
        }
    }

    @JsonProperty
    private List<TPDSoftwareComponent> softwareComponents = new ArrayList<>();
    @JsonProperty
    private List<TPDService> services = new ArrayList<>();
    @JsonProperty
    private List<TPDAllocation> allocations = new ArrayList<>();
    @JsonProperty
    private TPDEncryption encryption = new TPDEncryption();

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
        if (newName == null || newName.isBlank()) {
            throw new TPDException("A system name cannot be empty");
        }
        name = newName;
    }
}
