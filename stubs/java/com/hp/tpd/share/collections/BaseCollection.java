// Stand-in for the console framework: a JSON collection of members with its links.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class BaseCollection<T> extends BaseHypermedia {
    @JsonProperty
    protected int total;
    @JsonProperty
    protected List<T> members;

    public BaseCollection(List<T> members, Class<T> memberClass) {
        this.members = members == null ? new ArrayList<>() : new ArrayList<>(members);
        this.total = this.members.size();
    }

    public List<T> getMembers() {
        return members;
    }
}
