/*
 * Stores health counts computed elsewhere. systems maps a health value to a count, and components
 * maps a component kind to such a map; total is not checked against either.
 */
package com.hp.tpd.system.web.v1.model.overview.health;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The health panel: the selected systems, and their nodes, cages, disks and ports, counted by health.
 */
public class HealthPanelDataV1 extends BaseHypermedia {
    @JsonProperty
    private int total;
    @JsonProperty
    private Map<String, Integer> systems;
    @JsonProperty
    private Map<String, Map<String, Integer>> components;

    public HealthPanelDataV1(int total, Map<String, Integer> systems, Map<String, Map<String, Integer>> components) {
        this.total = total;
        this.systems = systems;
        this.components = components;
    }
}
