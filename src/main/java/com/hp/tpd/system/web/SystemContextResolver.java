/*
 * Supplies one Jackson ObjectMapper, built once by WebUtil when JAX-RS constructs this provider,
 * for JSON serialisation.
 */
package com.hp.tpd.system.web;

import com.hp.tpd.share.web.wrappers.util.WebUtil;

import javax.ws.rs.Produces;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Jackson ContextResolver for serialisation via annotations instead of bean
 * getters and setters.
 */
@Provider
@Produces("application/json;charset=UTF-8")
public class SystemContextResolver implements ContextResolver<ObjectMapper> {
    private ObjectMapper objectMapper = null;

    public SystemContextResolver() {
        objectMapper = WebUtil.initResolverObjectMapper();
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        // The same mapper instance is returned whatever type is asked for, so every class shares
        // one configuration.
        return objectMapper;
    }
}
