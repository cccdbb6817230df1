/*
 * Builds a JSON snapshot of one cage's drawing from the array model. The short constructor only
 * identifies the cage, leaving hasSchematic false and every part array null. The full constructor
 * chains to it, then fills the cage view, the node pair for a node enclosure, the cable links, and
 * the supplies, magazines, disks, fans and cards. Getters hand out the arrays themselves.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodesSchematicViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.PowerSupplyViewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.PhysicalDiskViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsSchematicViewV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.cage.TPDCageComponent;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The schematic of a drive cage: its magazines and disks, its interface cards, fans and power supplies,
 * the cabling of its SFPs to nodes and other cages, and for a node enclosure the node pair it holds with
 * their ports and power supplies.
 */
public class CageSchematicViewV1 extends DeviceGet {
    /**
     * False only when the short constructor was used; then every part array below is null, so
     * readers should check it first.
     */
    @JsonProperty
    private boolean hasSchematic;
    @JsonProperty
    private CageViewV1 cage;
    /** The even node first; null unless the cage is a node enclosure. */
    @JsonProperty
    private ControllerNodeViewV1[] nodePair;
    @JsonProperty
    private PortsSchematicViewV1[] nodePorts;
    @JsonProperty
    private PowerSupplyViewV1[] powerSupplies;
    @JsonProperty
    private CageInterfaceCardSfpSchematicViewV1[] dpPortConnections;
    @JsonProperty
    private CagePowerSupplyViewV1[] cagePowerSupplies;
    @JsonProperty
    private CageMagazineViewV1[] magazines;
    @JsonProperty
    private PhysicalDiskViewV1[] physicalDisks;
    @JsonProperty
    private CageCoolingFanViewV1[] fans;
    @JsonProperty
    private CageInterfaceCardViewV1[] interfaceCards;

    /** A cage without a drawing. */
    public CageSchematicViewV1(TPDStorageArray array, TPDCage cage) {
        systemWWN = array.getWwn();
        uid = cage.getUid();
    }

    /** The drawing of the cage. */
    public CageSchematicViewV1(TPDStorageArray array, TPDCage cage, CapacityUnit unit) {
        // Chaining sets systemWWN and uid, so both constructors identify the cage the same way.
        this(array, cage);
        hasSchematic = true;
        this.cage = new CageViewV1(array, cage, unit);
        // A type starting with "DCN" marks a node enclosure. For any other cage, nodePair,
        // nodePorts and powerSupplies stay null rather than empty.
        if (cage.getType().startsWith("DCN")) {
            addNodePair(array, cage);
        }
        List<CageInterfaceCardSfpSchematicViewV1> sfps = new ArrayList<>();
        // the node ports whose loop reaches the cage, drawn by the node port's position
        for (TPDControllerNode node : array.getNodes()) {
            for (TPDPort port : node.getPorts()) {
                // A port is drawn when its cage id list holds this cage. A port whose loop reaches
                // several cages therefore appears in each of their schematics.
                if (port.getCageIds().contains(cage.getId())) {
                    sfps.add(new CageInterfaceCardSfpSchematicViewV1(port.getPortPos(), port.getState(), node.getUid(),
                            null));
                }
            }
        }
        // the cage's SFPs cabled to other cages, drawn by card:port of this cage
        for (TPDCageComponent card : cage.getInterfaceCards()) {
            for (TPDCageComponent sfp : card.getSfps()) {
                // Cages are matched by numeric id, and the first match wins. A null SFP cage id
                // matches nothing, so that SFP is left out. Example: card "0", SFP "1" cabled to
                // cage 3 give portPos "0:1" and the UID of cage 3.
                array.getCages().stream().filter(other -> sfp.getCageId() != null && other.getId() == sfp.getCageId())
                        .findFirst().ifPresent(other -> sfps.add(new CageInterfaceCardSfpSchematicViewV1(
                                card.getId() + ":" + sfp.getId(), sfp.getState(), null, other.getUid())));
            }
        }
        // Node links come first, then cage links, in the order the loops above add them.
        dpPortConnections = sfps.toArray(new CageInterfaceCardSfpSchematicViewV1[0]);
        cagePowerSupplies = cage.getPowerSupplies().stream().map(psu -> new CagePowerSupplyViewV1(array, cage, psu))
                .toArray(CagePowerSupplyViewV1[]::new);
        // Only magazines that hold disks are listed, in ascending magazine number.
        magazines = CageMagazineViewV1.ofCage(array, cage).toArray(new CageMagazineViewV1[0]);
        // These are plain PhysicalDiskViewV1 objects, so they carry no magazineUID. They follow
        // the order of array.getDisks().
        physicalDisks = array.getDisks().stream().filter(disk -> disk.getCageId() == cage.getId())
                .map(disk -> new PhysicalDiskViewV1(array, disk, unit)).toArray(PhysicalDiskViewV1[]::new);
        fans = cage.getFans().stream().map(fan -> new CageCoolingFanViewV1(array, cage, fan))
                .toArray(CageCoolingFanViewV1[]::new);
        interfaceCards = cage.getInterfaceCards().stream().map(card -> new CageInterfaceCardViewV1(array, cage, card))
                .toArray(CageInterfaceCardViewV1[]::new);
    }

    /** The nodes the enclosure holds, with their ports and power supplies. */
    private void addNodePair(TPDStorageArray array, TPDCage enclosure) {
        // Slot index is the node id modulo 2, so node 0 lands in slot 0 and node 1 in slot 1. A
        // slot with no matching node stays null, and a later node of the same parity replaces an
        // earlier one.
        nodePair = new ControllerNodeViewV1[2];
        List<PortsSchematicViewV1> ports = new ArrayList<>();
        List<PowerSupplyViewV1> psus = new ArrayList<>();
        for (TPDControllerNode node : array.getNodes()) {
            // The comparison is by reference, so a node matches only when nodeEnclosure returns
            // the very cage object passed in, not merely an equal one.
            if (ControllerNodesSchematicViewV1.nodeEnclosure(array, node.getId()) == enclosure) {
                nodePair[node.getId() % 2] = new ControllerNodeViewV1(array, node);
                // The ports and supplies of both nodes go into one flat list each, in the order
                // array.getNodes() yields the nodes.
                node.getPorts().forEach(port -> ports.add(new PortsSchematicViewV1(array.getWwn(), port)));
                node.getPowerSupplies().forEach(psu -> psus.add(new PowerSupplyViewV1(array, node, psu)));
            }
        }
        nodePorts = ports.toArray(new PortsSchematicViewV1[0]);
        powerSupplies = psus.toArray(new PowerSupplyViewV1[0]);
    }

    public boolean hasSchematic() {
        return hasSchematic;
    }

    public CageViewV1 getCage() {
        return cage;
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

    public CageInterfaceCardSfpSchematicViewV1[] getDpPortConnections() {
        return dpPortConnections;
    }

    public CagePowerSupplyViewV1[] getCagePowerSupplies() {
        return cagePowerSupplies;
    }

    public CageMagazineViewV1[] getMagazines() {
        return magazines;
    }

    public PhysicalDiskViewV1[] getPhysicalDisks() {
        return physicalDisks;
    }

    public CageCoolingFanViewV1[] getFans() {
        return fans;
    }

    public CageInterfaceCardViewV1[] getInterfaceCards() {
        return interfaceCards;
    }
}
