/*
 * Builds everything the schematic of a controller node shows, in the constructor. It walks all
 * nodes of the system and keeps the two that share the selected node's id divided by 2. For both
 * of them it collects the ports and one connection per port and attached cage. For the selected
 * node alone it wraps the power supplies, the first battery, the fans and the adapter cards in
 * their views. nodeEnclosure maps a node id to its enclosure cage by the same pairing and is also
 * used by PowerSupplyViewV1.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageInterfaceCardSfpSchematicViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsSchematicViewV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.node.TPDControllerNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The schematic of a controller node: the node pair it belongs to, their ports and their cabling to
 * drive cages, and the selected node's power supplies, front battery, fans and adapter cards.
 */
public class ControllerNodesSchematicViewV1 extends DeviceGet {
    /**
     * Set by the caller as given; the constructor does not work it out.
     */
    @JsonProperty
    private boolean hasSchematic;
    @JsonProperty
    private int nodeId;
    @JsonProperty
    private ControllerNodeViewV1 selectedNode;
    /** The even node first; an absent node is null. */
    @JsonProperty
    private ControllerNodeViewV1[] nodePair = new ControllerNodeViewV1[2];
    @JsonProperty
    private PortsSchematicViewV1[] nodePorts;
    @JsonProperty
    private PowerSupplyViewV1[] powerSupplies;
    @JsonProperty
    private BatteryViewV1 frontBattery;
    @JsonProperty
    private SystemFanViewV1[] frontFans;
    @JsonProperty
    private AdapterCardViewV1[] adapterCards;
    @JsonProperty
    private CageInterfaceCardSfpSchematicViewV1[] dpPortConnections;

    /**
     * All fields are filled here; the view is not changed after it is built.
     */
    public ControllerNodesSchematicViewV1(TPDStorageArray array, TPDControllerNode node, boolean hasSchematic) {
        systemWWN = array.getWwn();
        uid = node.getUid();
        this.hasSchematic = hasSchematic;
        nodeId = node.getId();
        selectedNode = new ControllerNodeViewV1(array, node);
        List<PortsSchematicViewV1> ports = new ArrayList<>();
        List<CageInterfaceCardSfpSchematicViewV1> sfps = new ArrayList<>();
        for (TPDControllerNode member : array.getNodes()) {
            // Pairs nodes by id divided by 2. For example, for node 5 (5 / 2 = 2) nodes 4 and 5
            // pass and all others are skipped.
            if (member.getId() / 2 != node.getId() / 2) {
                continue;
            }
            // The slot is id % 2, so node 4 goes to slot 0 and node 5 to slot 1. A partner that is
            // absent leaves its slot null.
            nodePair[member.getId() % 2] = new ControllerNodeViewV1(array, member);
            // The ports of both nodes of the pair are collected, in node order and then port
            // order.
            member.getPorts().forEach(port -> {
                ports.add(new PortsSchematicViewV1(array.getWwn(), port));
                for (Integer cageId : port.getCageIds()) {
                    // Searches the system's cages for each id. An id that matches no cage still
                    // gives a connection, with a null cage UID.
                    TPDCage cage = array.getCages().stream().filter(c -> c.getId() == cageId).findFirst().orElse(null);
                    sfps.add(new CageInterfaceCardSfpSchematicViewV1(port.getPortPos(), port.getState(), member.getUid(),
                            cage == null ? null : cage.getUid()));
                }
            });
        }
        nodePorts = ports.toArray(new PortsSchematicViewV1[0]);
        dpPortConnections = sfps.toArray(new CageInterfaceCardSfpSchematicViewV1[0]);
        // From here on only the selected node's own parts are used.
        powerSupplies = node.getPowerSupplies().stream().map(psu -> new PowerSupplyViewV1(array, node, psu))
                .toArray(PowerSupplyViewV1[]::new);
        // The first battery is the front battery; a node with none gives null.
        frontBattery = node.getBatteries().isEmpty() ? null : new BatteryViewV1(array, node, node.getBatteries().get(0));
        frontFans = node.getSystemFans().stream().map(fan -> new SystemFanViewV1(array, node, fan))
                .toArray(SystemFanViewV1[]::new);
        adapterCards = node.getAdapterCards().stream().map(card -> new AdapterCardViewV1(array, node, card))
                .toArray(AdapterCardViewV1[]::new);
    }

    /** The node enclosure of a node: the k-th DCN cage, in id order, holds nodes 2k and 2k+1; null when none does. */
    public static TPDCage nodeEnclosure(TPDStorageArray array, int nodeId) {
        // Keeps the cages whose type starts with "DCN", sorts them by id and skips id / 2 of them.
        // For example, node 3 skips one and gets the second such cage. With too few such cages the
        // result is null.
        return array.getCages().stream().filter(cage -> cage.getType().startsWith("DCN"))
                .sorted(Comparator.comparingInt(TPDCage::getId)).skip(nodeId / 2).findFirst().orElse(null);
    }

    public boolean hasSchematic() {
        return hasSchematic;
    }

    public int getNodeId() {
        return nodeId;
    }

    public ControllerNodeViewV1 getSelectedNode() {
        return selectedNode;
    }

    public ControllerNodeViewV1[] getNodePair() {
        return nodePair;
    }

    public PortsSchematicViewV1[] getNodePorts() {
        return nodePorts;
    }

    public PowerSupplyViewV1[] getPowerSupplies() {
        return powerSupplies;
    }

    public BatteryViewV1 getFrontBattery() {
        return frontBattery;
    }

    public SystemFanViewV1[] getFrontFans() {
        return frontFans;
    }

    public AdapterCardViewV1[] getAdapterCards() {
        return adapterCards;
    }

    public CageInterfaceCardSfpSchematicViewV1[] getDpPortConnections() {
        return dpPortConnections;
    }
}
