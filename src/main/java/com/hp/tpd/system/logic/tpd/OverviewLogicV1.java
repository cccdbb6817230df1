/*
 * Builds the dashboard's overview panels from the storage arrays a session may see: health counts,
 * capacity figures, the capacity option menu, summed capacity history, and node and port counts.
 * Every panel first resolves the selected systems through getSelectedArrays, which goes to
 * StorageArrays and so fails for a WWN the session cannot see, while null or blank systemIds
 * select every visible system. The capacity panels and the node/port panel first check that the
 * display option belongs to them. Component states are reduced to the three-step Health scale, and
 * Figures sums MiB values before they are converted once to the requested unit.
 */
package com.hp.tpd.system.logic.tpd;

import com.hp.tpd.metrics.CapacityMetrics;
import com.hp.tpd.metrics.CapacityMetrics.CapacitySample;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.logic.interfaces.OverviewLogic;
import com.hp.tpd.system.web.v1.model.overview.capacity.CapacityPanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.CapacityPanelMenuV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.DisplayOptionMenuEnum;
import com.hp.tpd.system.web.v1.model.overview.capacity.HistoricalPanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.SystemNodePanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.health.HealthPanelDataV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;

import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Overview panels logic, API version 1. Capacities come from the disks and, for history, from the
 * capacity samples; thinOnly and raidLevel narrow nothing, as neither the disks nor the samples tell
 * thin from full or one RAID level from another.
 */
public class OverviewLogicV1 implements OverviewLogic {
    /**
     * Label prefix put back in front of the normalized device type, so "fc" and "DEVICE_TYPE_FC"
     * both label the panel DEVICE_TYPE_FC.
     */
    private static final String DEVICE_TYPE_PREFIX = "DEVICE_TYPE_";

    /** Health, from best to worst. */
    private enum Health {
        /**
         * Declaration order is the severity order that worst compares by, so a new value must be
         * placed by its severity.
         */
        NORMAL, DEGRADED, FAILED;

        /**
         * The more severe of the two by ordinal: DEGRADED.worst(FAILED) is FAILED, and
         * NORMAL.worst(NORMAL) stays NORMAL.
         */
        Health worst(Health other) {
            return other.compareTo(this) > 0 ? other : this;
        }
    }

    /** Capacity figures in MiB being summed. */
    private static final class Figures {
        private long totalMiB;
        private long allocatedMiB;
        private long freeMiB;
        /**
         * Stays null until some growth is added, so a panel without the growth option reports no
         * growth rather than zero.
         */
        private Long growthMiB;

        void add(long total, long allocated, long free, Long growth) {
            totalMiB += total;
            allocatedMiB += allocated;
            freeMiB += free;
            if (growth != null) {
                // The first growth starts from zero; a negative growth, where less is allocated at
                // the end, is summed as given.
                growthMiB = (growthMiB == null ? 0 : growthMiB) + growth;
            }
        }

        CapacityPanelDataV1.Capacity toCapacity(String name, CapacityUnit unit) {
            // Every disk is added in MiB, and the unit is applied only to the sums.
            return new CapacityPanelDataV1.Capacity(name, unit.fromMiB(totalMiB), unit.fromMiB(allocatedMiB),
                    unit.fromMiB(freeMiB), growthMiB == null ? null : unit.fromMiB(growthMiB));
        }
    }

    @Override
    public HealthPanelDataV1 getHealthPanel(URI baseUri, String sessionToken, String systemIds)
            throws BaseException {
        // All three health keys start at zero, so the panel lists NORMAL, DEGRADED and FAILED even
        // when no system has them.
        Map<String, Integer> systems = zeroCounts();
        // Shared by every array, so each kind's counts are totals across all the selected systems.
        Map<String, Map<String, Integer>> components = new LinkedHashMap<>();
        List<TPDStorageArray> arrays = getSelectedArrays(baseUri, sessionToken, systemIds);
        for (TPDStorageArray array : arrays) {
            systems.merge(health(array, components).name(), 1, Integer::sum);
        }
        return new HealthPanelDataV1(arrays.size(), systems, components);
    }

    /** The health of a system, NORMAL, DEGRADED or FAILED, by the rule of the health panel. */
    public static String getSystemHealth(TPDStorageArray array) {
        // A throwaway map takes the component counts, which only the health panel needs.
        return health(array, new LinkedHashMap<>()).name();
    }

    /** The system's health; adds the health of each of its components to the counts. */
    private static Health health(TPDStorageArray array, Map<String, Map<String, Integer>> components) {
        // Each kind is counted even when the array has none of it, and an empty kind counts as
        // NORMAL.
        Health nodes = count(components, "nodes", array.getNodes().stream().map(TPDControllerNode::getState));
        Health cages = count(components, "cages", array.getCages().stream().map(TPDCage::getState));
        Health disks = count(components, "disks", array.getDisks().stream().map(TPDPhysicalDisk::getState));
        // a port in loss of sync reports READY while the application treats it as normal
        Health ports = count(components, "ports", array.getPorts().stream().map(TPDPort::getReportedState));
        // A system is as unhealthy as its worst node or cage; a failed disk or port only degrades
        // it, since spare disks and the other paths take over.
        Health parts = disks.worst(ports);
        // With NORMAL nodes and cages and one FAILED disk, parts is FAILED and is capped to
        // DEGRADED, so the system is DEGRADED; a FAILED cage instead makes the system FAILED.
        return nodes.worst(cages).worst(parts == Health.FAILED ? Health.DEGRADED : parts);
    }

    @Override
    public CapacityPanelDataV1 getCapacityPanel(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption, Boolean thinOnly, String raidLevel, TimeRange timePeriod,
            CapacityUnit volumeUnit) throws BaseException {
        // Checked before any system is fetched, so a node/port option fails with 400 without
        // touching the arrays.
        checkPanel(displayOption, true);
        boolean growth = displayOption == DisplayOptionMenuEnum.CAP_CAPACITY_GROWTH;
        // LinkedHashMap keeps the segments in the order they are first seen, which is the order
        // the panel lists them.
        Map<String, Figures> segments = new LinkedHashMap<>();
        for (TPDStorageArray array : getSelectedArrays(baseUri, sessionToken, systemIds)) {
            for (TPDPhysicalDisk disk : array.getDisks()) {
                // Segments are keyed by device type name or by system name, so two systems with
                // the same name fall into one segment.
                String name = displayOption == DisplayOptionMenuEnum.CAP_DEVICE_TYPE
                        ? disk.getDeviceType().name() : array.getName();
                segments.computeIfAbsent(name, n -> new Figures())
                        .add(disk.getTotalMiB(), disk.getAllocatedMiB(), disk.getFreeMiB(), null);
            }
            if (growth) {
                // The allocated capacity gained between the oldest and the newest sample of the period.
                List<CapacitySample> samples = CapacityMetrics.getSamples(array.getWwn(), TPDDevType.ALL.name(),
                        timePeriod);
                // Fewer than two samples give no measurable change, so growth is 0. With 100 MiB
                // allocated at the first sample and 160 at the last, growth is 60.
                long gained = samples.size() < 2 ? 0 : samples.get(samples.size() - 1).getAllocatedMiB()
                        - samples.get(0).getAllocatedMiB();
                // Keyed by the system name, so the growth lands on the same segment as that
                // system's disks.
                segments.computeIfAbsent(array.getName(), n -> new Figures()).add(0, 0, 0, gained);
            }
        }
        Figures sum = new Figures();
        // The total is the sum of the segments, so it counts every disk once whichever way the
        // segments are keyed.
        segments.values().forEach(f -> sum.add(f.totalMiB, f.allocatedMiB, f.freeMiB, f.growthMiB));
        // The time period is reported only for growth, the one option whose figures depend on it.
        return new CapacityPanelDataV1(displayOption, volumeUnit, growth ? timePeriod : null,
                sum.toCapacity(null, volumeUnit), segments.entrySet().stream()
                        .map(e -> e.getValue().toCapacity(e.getKey(), volumeUnit)).collect(Collectors.toList()));
    }

    @Override
    public CapacityPanelMenuV1 getCapacityPanelMenu(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption) throws BaseException {
        // The result is not needed; the call makes a WWN the session may not see fail here as it
        // does for every other panel.
        getSelectedArrays(baseUri, sessionToken, systemIds);
        CapacityPanelMenuV1 menu = new CapacityPanelMenuV1();
        for (DisplayOptionMenuEnum option : DisplayOptionMenuEnum.values()) {
            // Every option is listed in declaration order, capacity or not, and only the one equal
            // to displayOption is marked; a null displayOption marks none.
            menu.addOption(option, option == displayOption);
        }
        return menu;
    }

    @Override
    public HistoricalPanelDataV1 getHistoricalPanel(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption, String deviceType, Boolean thinOnly, String raidLevel,
            TimeRange timePeriod, CapacityUnit volumeUnit) throws BaseException {
        checkPanel(displayOption, true);
        // Normalized first, so an unknown device type fails with 400 before any system is fetched.
        String type = SystemLogicV1.deviceType(deviceType);
        List<String> wwns = getSelectedArrays(baseUri, sessionToken, systemIds).stream().map(TPDStorageArray::getWwn)
                .collect(Collectors.toList());
        HistoricalPanelDataV1 panel = new HistoricalPanelDataV1(displayOption, DEVICE_TYPE_PREFIX + type, timePeriod,
                volumeUnit);
        // Free is not read from the sample; it is derived as total minus allocated, so 1000 and
        // 400 MiB give 600.
        for (CapacitySample sample : CapacityMetrics.getSamples(wwns, type, timePeriod)) {
            panel.addSample(new HistoricalPanelDataV1.Sample(sample.getTime(), volumeUnit.fromMiB(sample.getTotalMiB()),
                    volumeUnit.fromMiB(sample.getAllocatedMiB()),
                    volumeUnit.fromMiB(sample.getTotalMiB() - sample.getAllocatedMiB())));
        }
        return panel;
    }

    @Override
    public SystemNodePanelDataV1 getNodePortData(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption) throws BaseException {
        checkPanel(displayOption, false);
        // TreeMaps order states and port types by name, so the panel's order does not depend on
        // the order of the systems.
        Map<String, Integer> nodesByState = new TreeMap<>();
        Map<String, Map<String, Integer>> portsByType = new TreeMap<>();
        int nodes = 0;
        int ports = 0;
        for (TPDStorageArray array : getSelectedArrays(baseUri, sessionToken, systemIds)) {
            for (TPDControllerNode node : array.getNodes()) {
                nodes++;
                // Nodes are counted by their raw state, not by the Health scale the health panel
                // uses.
                nodesByState.merge(node.getState(), 1, Integer::sum);
            }
            for (TPDPort port : array.getPorts()) {
                ports++;
                // Ports are grouped by type and then by reported state, the same state the health
                // panel reads.
                portsByType.computeIfAbsent(port.getType().name(), t -> new TreeMap<>())
                        .merge(port.getReportedState(), 1, Integer::sum);
            }
        }
        return new SystemNodePanelDataV1(displayOption, nodes, nodesByState, ports, portsByType);
    }

    /** The selected systems (WWNs separated by commas), or every system the session may see when none is. */
    private static List<TPDStorageArray> getSelectedArrays(URI baseUri, String sessionToken, String systemIds)
            throws BaseException {
        // systemIds goes in as a one-element list that values splits on commas. A null systemIds
        // becomes an empty list, and StorageArrays answers that with every visible system.
        return StorageArrays.getArrays(baseUri, sessionToken, SystemLogicV1.values(Arrays.asList(systemIds)));
    }

    /**
     * 400 when this panel does not show the option: the capacity panels show the capacity options,
     * the node/port panel the others.
     */
    private static void checkPanel(DisplayOptionMenuEnum displayOption, boolean capacityPanel) throws BaseException {
        // A capacity option sent to the node/port panel has isCapacity true against false and
        // fails; the message carries the option name.
        if (displayOption.isCapacity() != capacityPanel) {
            throw ErrorsUtil.makeInvalidAction("displayOption", displayOption,
                    "InvalidAction.DISPLAY_OPTION_OF_OTHER_PANEL", displayOption.name());
        }
    }

    /**
     * The health of a component's state: OK, NORMAL, READY and NEW (a disk not yet admitted) are
     * normal, FAILED is failed, and any other state (DEGRADED, OFFLINE, LOSS_SYNC) is degraded.
     */
    private static Health health(String state) {
        // state must not be null, because a switch on a null String throws NullPointerException.
        // Matching is exact and case-sensitive, so "ok" counts as DEGRADED.
        switch (state) {
            case "OK":
            case "NORMAL":
            case "READY":
            case "NEW":
                return Health.NORMAL;
            case "FAILED":
                return Health.FAILED;
            default:
                return Health.DEGRADED;
        }
    }

    /** Adds the health of each state to the kind's counts; answers the worst of them. */
    private static Health count(Map<String, Map<String, Integer>> components, String kind, Stream<String> states) {
        // computeIfAbsent keeps the first array's map, so later arrays add to it, and a kind with
        // no components still shows three zeros.
        Map<String, Integer> counts = components.computeIfAbsent(kind, k -> zeroCounts());
        // Collected first because the states are used twice: once for counting and once for
        // finding the worst.
        List<Health> healths = states.map(OverviewLogicV1::health).collect(Collectors.toList());
        healths.forEach(health -> counts.merge(health.name(), 1, Integer::sum));
        // Starting from NORMAL makes an empty kind NORMAL, so an empty kind never makes the system
        // worse.
        return healths.stream().reduce(Health.NORMAL, Health::worst);
    }

    /**
     * LinkedHashMap keeps the Health order NORMAL, DEGRADED, FAILED in the output.
     */
    private static Map<String, Integer> zeroCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Health health : Health.values()) {
            counts.put(health.name(), 0);
        }
        return counts;
    }
}
