// Stand-in for the console framework: a view collection narrowed by the request's filter query.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.chrp.collections.ChrpFilter;

import java.util.List;

public class FilterableViewCollection<T> extends BaseCollection<T> {

    public FilterableViewCollection(List<T> members, Class<T> memberClass) {
        super(members, memberClass);
    }

    /** Narrows, sorts and pages the members; total counts the matches before paging. */
    public FilterableViewCollection<T> filter(ChrpFilter filter) {
        List<T> matches = filter.select(members);
        total = matches.size();
        members = filter.page(matches);
        return this;
    }
}
