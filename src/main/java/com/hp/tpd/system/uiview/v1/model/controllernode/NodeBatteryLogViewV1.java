/*
 * Shows a controller node's battery log as a list of entries, each holding the time, battery and
 * event text of one log line.
 */
package com.hp.tpd.system.uiview.v1.model.controllernode;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.node.TPDBatteryLogEntry;
import com.tpd.inform.data.node.TPDControllerNode;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The battery log of a controller node, oldest event first.
 */
public class NodeBatteryLogViewV1 extends DeviceGet {

    /** One event of the log. */
    public static class Entry {
        @JsonProperty
        private String time;
        @JsonProperty
        private String battery;
        @JsonProperty
        private String event;

        /**
         * Copies the three strings as the log gives them.
         */
        Entry(TPDBatteryLogEntry entry) {
            time = entry.getTime();
            battery = entry.getBattery();
            event = entry.getEvent();
        }
    }

    @JsonProperty
    private String nodeName;
    @JsonProperty
    private List<Entry> entries;

    public NodeBatteryLogViewV1(TPDStorageArray array, TPDControllerNode node) {
        systemWWN = array.getWwn();
        uid = node.getUid();
        nodeName = node.getName();
        // Keeps the order of the node's log, one Entry per log line; an empty log gives an empty
        // list.
        entries = node.getBatteryLog().stream().map(Entry::new).collect(Collectors.toList());
    }
}
