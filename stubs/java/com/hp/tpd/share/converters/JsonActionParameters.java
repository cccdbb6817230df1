// Stand-in for the console framework: the JSON body of an action, read as named values.
package com.hp.tpd.share.converters;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonActionParameters<T> {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, Object> values = new LinkedHashMap<>();

    @JsonAnySetter
    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    /** The named value as text, or null when the body has none. */
    public String getValue(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    /** The body read as the action's parameter class. */
    public T getParameters(Class<T> parameterClass) {
        return MAPPER.convertValue(values, parameterClass);
    }
}
