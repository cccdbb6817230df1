// Stand-in for the console framework: records who changed what, and the outcome.
package com.hp.tpd.foundation.resteasy.filters;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.logger.Logger;

import java.util.Set;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.HttpHeaders;

public class AuditingFilter implements ContainerResponseFilter {
    private static final Logger logger = Logger.getLogger(AuditingFilter.class);
    private static final Set<String> CHANGES = Set.of("PUT", "POST", "DELETE");

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        if (CHANGES.contains(request.getMethod())) {
            SessionCommunicator.Session session =
                    SessionCommunicator.findSession(request.getHeaderString(HttpHeaders.AUTHORIZATION));
            logger.info("AUDIT " + (session == null ? "-" : session.getUser()) + " " + request.getMethod() + " "
                    + request.getUriInfo().getPath() + " " + response.getStatus());
        }
    }
}
