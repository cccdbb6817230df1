// Stand-in for the console framework: the JSON body of an action, read as named values.
package com.hp.tpd.share.converters;

import com.hp.tpd.share.BaseException;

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

    /** The body read as the action's parameter class; 400 when it does not fit. */
    public T getParameters(Class<T> parameterClass) throws BaseException {
        try {
            return MAPPER.convertValue(values, parameterClass);
        } catch (IllegalArgumentException e) {
            throw new BaseException("Invalid parameters: " + e.getMessage(), 400, e);
        }
    }
}
