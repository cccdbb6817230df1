/*
 * Shows a controller node with its part counts, its memory and the number of parts that are not
 * OK. Everything is computed once, in the constructor, from the node's part lists.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;

import java.util.List;
import java.util.stream.Stream;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A controller node with the summary of its parts.
 */
public class ControllerNodeOverviewViewV1 extends ControllerNodeViewV1 {
    @JsonProperty
    private String osVersion;
    @JsonProperty
    private int processors;
    @JsonProperty
    private String processorModel;
    @JsonProperty
    private double memory;
    @JsonProperty
    private String capacityUnit;
    @JsonProperty
    private int ports;
    @JsonProperty
    private int adapterCards;
    @JsonProperty
    private int powerSupplies;
    @JsonProperty
    private int batteries;
    /** Parts of the node that are not OK. */
    @JsonProperty
    private long degradedComponents;

    public ControllerNodeOverviewViewV1(TPDStorageArray array, TPDControllerNode node, CapacityUnit unit) {
        super(array, node);
        osVersion = array.getOsVersion();
        processors = node.getProcessors().size();
        // Only the first processor's model is shown; with no processors it is null.
        processorModel = node.getProcessors().isEmpty() ? null : node.getProcessors().get(0).getModel();
        // Sums the module sizes in MiB first and then converts once. For example, two 16384 MiB
        // modules pass 32768 MiB to fromMiB.
        memory = unit.fromMiB(node.getMemoryModules().stream().mapToLong(TPDNodeComponent::getSizeMiB).sum());
        // Names the unit that memory is expressed in.
        capacityUnit = unit.name();
        ports = node.getPorts().size();
        adapterCards = node.getAdapterCards().size();
        powerSupplies = node.getPowerSupplies().size();
        batteries = node.getBatteries().size();
        // Counts across eight part lists, but not ports. Any state that is not exactly "OK"
        // counts, including a null state or a different letter case.
        degradedComponents = Stream.of(node.getProcessors(), node.getMemoryModules(), node.getAdapterCards(),
                node.getPowerSupplies(), node.getInternalDrives(), node.getMicroControllers(), node.getSystemFans(),
                node.getBatteries()).flatMap(List::stream).filter(part -> !"OK".equals(part.getState())).count();
    }
}
