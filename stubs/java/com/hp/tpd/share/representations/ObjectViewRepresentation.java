// Stand-in for the console framework: a view answered as the object it holds.
package com.hp.tpd.share.representations;

import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.annotate.JsonValue;

public class ObjectViewRepresentation<T> {
    private final T object;

    public ObjectViewRepresentation(T object, UriInfo uriInfo) {
        this.object = object;
    }

    @JsonValue
    public T getObject() {
        return object;
    }
}
