// Stand-in for the console framework: a view collection narrowed by the request's filter query.
package com.hp.tpd.share.collections;

import com.hp.tpd.share.chrp.collections.ChrpFilter;

import java.util.List;

public class FilterableViewCollection<T> extends FilterableCollection<T> {

    public FilterableViewCollection(List<T> members, Class<T> memberClass) {
        super(members, memberClass);
    }

    @Override
    public FilterableViewCollection<T> filter(ChrpFilter filter) {
        super.filter(filter);
        return this;
    }
}
