// Stand-in for the console framework: makes the client's session data available while a request runs.
package com.hp.tpd.foundation.web;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;

import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.HttpHeaders;

public class ClientPreferencesSessionDataFilter implements ContainerRequestFilter, ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext request) {
        SessionCommunicator.Session session =
                SessionCommunicator.findSession(request.getHeaderString(HttpHeaders.AUTHORIZATION));
        boolean noExtraFields = "true".equalsIgnoreCase(request.getUriInfo().getQueryParameters().getFirst("noExtraFields"));
        ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionDataStore.SessionData(noExtraFields,
                session == null ? Map.of() : session.getPreferences()));
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        ClientSessionDataStore.INSTANCE.clear();
    }
}
