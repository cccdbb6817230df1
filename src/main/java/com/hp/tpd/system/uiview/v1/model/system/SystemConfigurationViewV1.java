/*
 * Counts a system's nodes and cages, and tallies its disks by localized kind and its ports by type
 * name into sorted maps for JSON output.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.port.TPDPort;

import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The hardware of a system: its nodes and cages, and its disks and ports counted by kind.
 */
public class SystemConfigurationViewV1 extends BaseHypermedia {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String model;
    @JsonProperty
    private String serialNumber;
    @JsonProperty
    private int controllerNodes;
    @JsonProperty
    private int driveCages;
    /**
     * TreeMap keeps the keys in order: disk kinds by the order the enum declares them, port types
     * alphabetically.
     */
    @JsonProperty
    private Map<LocalizedDeviceType, Integer> physicalDisks = new TreeMap<>();
    @JsonProperty
    private Map<String, Integer> ports = new TreeMap<>();

    public SystemConfigurationViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        model = array.getModel();
        serialNumber = array.getSerialNumber();
        controllerNodes = array.getNodes().size();
        driveCages = array.getCages().size();
        for (TPDPhysicalDisk disk : array.getDisks()) {
            LocalizedDeviceType kind = LocalizedDeviceType.of(disk.getDeviceType(), disk.getRpm());
            // Disks that match no kind are left out, so the disk counts can add up to fewer than
            // the disks in the system.
            if (kind != null) {
                // merge starts a new key at 1 and adds 1 on each later match, so three FC_10K
                // disks give FC_10K=3.
                physicalDisks.merge(kind, 1, Integer::sum);
            }
        }
        for (TPDPort port : array.getPorts()) {
            ports.merge(port.getType().name(), 1, Integer::sum);
        }
    }
}
