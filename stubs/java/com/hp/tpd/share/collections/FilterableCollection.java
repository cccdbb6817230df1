// Stand-in for the console framework: a collection narrowed by the request's filter query.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.chrp.collections.ChrpFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class FilterableCollection<T> extends BaseCollection<T> {
    @JsonProperty
    private Map<String, List<String>> filterableEnums;

    public FilterableCollection(List<T> members, Class<T> memberClass) {
        super(members, memberClass);
    }

    /** Narrows, sorts and pages the members; total counts the matches before paging. */
    public FilterableCollection<T> filter(ChrpFilter filter) {
        List<T> matches = filter.select(members);
        total = matches.size();
        members = filter.page(matches);
        return this;
    }

    /** Offers the values a client may filter the field by. */
    public <E extends Enum<E>> void addFilterableEnum(String field, E[] values) {
        if (filterableEnums == null) {
            filterableEnums = new LinkedHashMap<>();
        }
        List<String> names = new ArrayList<>();
        for (E value : values) {
            names.add(value.name());
        }
        filterableEnums.put(field, names);
    }
}
