/*
 * Builds the menu through repeated addOption calls, each appending one Option; the JSON lists
 * options in call order.
 */
package com.hp.tpd.system.web.v1.model.overview.capacity;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The capacity panel's menu of display options.
 */
public class CapacityPanelMenuV1 extends BaseHypermedia {

    /** One display option of the menu. */
    public static class Option {
        @JsonProperty
        private DisplayOptionMenuEnum name;
        @JsonProperty
        private boolean selected;

        public Option(DisplayOptionMenuEnum name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }

    @JsonProperty
    private List<Option> options = new ArrayList<>();

    /**
     * Accepts duplicate names and any number of selected options, so nothing enforces a single
     * selection.
     */
    public void addOption(DisplayOptionMenuEnum name, boolean selected) {
        options.add(new Option(name, selected));
    }
}
