// Stand-in for the console framework: gives a hypermedia entity its self link.
package com.hp.tpd.share.resteasy.filters;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

public class HypermediaResponseFilter implements ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        if (response.getEntity() instanceof BaseHypermedia) {
            BaseHypermedia entity = (BaseHypermedia) response.getEntity();
            if (entity.getLinks().stream().noneMatch(link -> "self".equals(link.getRel()))) {
                entity.addLink("self", request.getUriInfo().getRequestUri().toString());
            }
        }
    }
}
