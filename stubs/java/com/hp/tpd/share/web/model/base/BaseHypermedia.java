// Stand-in for the console framework: base of every entity that carries hypermedia links.
package com.hp.tpd.share.web.model.base;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class BaseHypermedia {

    /** One hypermedia link. */
    public static class Link {
        @JsonProperty
        private String rel;
        @JsonProperty
        private String href;
        @JsonProperty
        private String method;

        public Link(String rel, String href, String method) {
            this.rel = rel;
            this.href = href;
            this.method = method;
        }

        public String getRel() {
            return rel;
        }
    }

    @JsonProperty
    private List<Link> links = new ArrayList<>();

    public void addLink(String rel, String href) {
        addLink(rel, href, null);
    }

    public void addLink(String rel, String href, String method) {
        links.add(new Link(rel, href, method));
    }

    public List<Link> getLinks() {
        return links;
    }
}
