/*
 * Carries the parameters of a request to reboot or shut down controller nodes.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Parameters of a reboot or shutdown of controller nodes.
 */
public class ControllerNodeRebootShutdownViewV1 {
    /** reboot or shutdown */
    @JsonProperty
    private String action;
    /**
     * The UIDs of the nodes the action applies to.
     */
    @JsonProperty
    private List<String> nodeUIDs;

    /**
     * Both getters return null when the request left the field out.
     */
    public String getAction() {
        return action;
    }

    public List<String> getNodeUIDs() {
        return nodeUIDs;
    }
}
