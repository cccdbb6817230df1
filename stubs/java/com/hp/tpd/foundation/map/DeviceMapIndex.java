// Stand-in for the console framework: a device and its children, as the device map shows them.
package com.hp.tpd.foundation.map;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DeviceMapIndex extends BaseHypermedia {
    @JsonProperty
    private String type;
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String state;
    @JsonProperty
    private int totalChildren;
    @JsonProperty
    private List<DeviceMapIndex> children = new ArrayList<>();

    private final int childLimit;

    /** A device whose levels below keep at most childLimit children each. */
    public DeviceMapIndex(String type, String uid, String name, String state, int childLimit) {
        this.type = type;
        this.uid = uid;
        this.name = name;
        this.state = state;
        this.childLimit = childLimit;
    }

    /** Adds a child with the same limit, and answers it; past the limit it is counted only. */
    public DeviceMapIndex addChild(String childType, String childUid, String childName, String childState) {
        DeviceMapIndex child = new DeviceMapIndex(childType, childUid, childName, childState, childLimit);
        totalChildren++;
        if (children.size() < childLimit) {
            children.add(child);
        }
        return child;
    }
}
