// Stand-in for the console framework: the JSON mapper shared by the application.
package com.hp.tpd.share.web.wrappers.util;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.introspect.VisibilityChecker;

public final class WebUtil {

    private WebUtil() {
    }

    /** A mapper that reads and writes only @JsonProperty members, leaving nulls out. */
    public static ObjectMapper initResolverObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibilityChecker(VisibilityChecker.Std.defaultInstance()
                .withGetterVisibility(Visibility.NONE).withIsGetterVisibility(Visibility.NONE)
                .withSetterVisibility(Visibility.NONE).withFieldVisibility(Visibility.NONE)
                .withCreatorVisibility(Visibility.NONE));
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        return mapper;
    }
}
