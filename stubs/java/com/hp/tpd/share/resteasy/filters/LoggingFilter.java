// Stand-in for the console framework: logs each request's method, path and status.
package com.hp.tpd.share.resteasy.filters;

import com.hp.tpd.share.logger.Logger;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

public class LoggingFilter implements ContainerResponseFilter {
    private static final Logger logger = Logger.getLogger(LoggingFilter.class);

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        logger.info(request.getMethod() + " " + request.getUriInfo().getPath() + " " + response.getStatus());
    }
}
