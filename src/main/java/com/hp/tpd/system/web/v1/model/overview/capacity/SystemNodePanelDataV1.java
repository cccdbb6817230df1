/*
 * Carries node and port counts for the node/port panel as computed by the caller; the constructor
 * only stores them and checks no totals.
 */
package com.hp.tpd.system.web.v1.model.overview.capacity;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The node/port panel: the selected systems' nodes by state and ports by type and state.
 */
public class SystemNodePanelDataV1 extends BaseHypermedia {
    @JsonProperty
    private DisplayOptionMenuEnum displayOption;
    @JsonProperty
    private int nodes;
    @JsonProperty
    private Map<String, Integer> nodesByState;
    @JsonProperty
    private int ports;
    /**
     * Keyed by port type, then by state, to a count, as in portsByType.get(type).get(state); ports
     * is not checked against the sum, and the maps are held as passed.
     */
    @JsonProperty
    private Map<String, Map<String, Integer>> portsByType;

    public SystemNodePanelDataV1(DisplayOptionMenuEnum displayOption, int nodes, Map<String, Integer> nodesByState,
            int ports, Map<String, Map<String, Integer>> portsByType) {
        this.displayOption = displayOption;
        this.nodes = nodes;
        this.nodesByState = nodesByState;
        this.ports = ports;
        this.portsByType = portsByType;
    }
}
