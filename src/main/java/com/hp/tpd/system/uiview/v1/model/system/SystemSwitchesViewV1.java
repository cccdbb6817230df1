/*
 * Bundles the switches a system is cabled to with its node views and a map of port views, all made
 * by the caller and stored as given. Each Switch copies a TPDSwitch's name, WWN, model and state,
 * and carries the positions of the system's ports cabled to it, which the caller also supplies.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsViewV1;
import com.tpd.inform.data.switches.TPDSwitch;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The fabric switches a system is cabled to, with the nodes and ports (by position) cabled to them.
 */
public class SystemSwitchesViewV1 {

    /** One switch and the positions of the system's ports cabled to it. */
    public static class Switch {
        @JsonProperty
        private String name;
        @JsonProperty
        private String wwn;
        @JsonProperty
        private String model;
        @JsonProperty
        private String state;
        @JsonProperty
        private List<String> portPositions;

        public Switch(TPDSwitch fabricSwitch, List<String> portPositions) {
            name = fabricSwitch.getName();
            wwn = fabricSwitch.getWwn();
            model = fabricSwitch.getModel();
            state = fabricSwitch.getState();
            this.portPositions = portPositions;
        }
    }

    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private List<Switch> switches;
    @JsonProperty
    private ControllerNodeViewV1[] nodes;
    /**
     * The keys are strings chosen by the caller; nothing here checks that they match the port
     * positions listed on the switches.
     */
    @JsonProperty
    private Map<String, PortsViewV1> ports;

    /**
     * Nothing is copied or checked: the list, array and map are kept by reference, so later
     * changes the caller makes to them show up in the view.
     */
    public SystemSwitchesViewV1(String systemWWN, List<Switch> switches, ControllerNodeViewV1[] nodes,
            Map<String, PortsViewV1> ports) {
        this.systemWWN = systemWWN;
        this.switches = switches;
        this.nodes = nodes;
        this.ports = ports;
    }

    public ControllerNodeViewV1[] getNodes() {
        return nodes;
    }

    public Map<String, PortsViewV1> getPorts() {
        return ports;
    }
}
