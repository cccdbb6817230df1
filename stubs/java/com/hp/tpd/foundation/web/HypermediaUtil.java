// Stand-in for the console framework: adds links resolved from the application's link registry.
package com.hp.tpd.foundation.web;

import com.hp.tpd.resteasy.apps.SsmcApplicationInitializer;
import com.hp.tpd.resteasy.apps.SsmcApplicationInitializer.Relation;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.UriInfo;

public final class HypermediaUtil {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{[^}]+\\}");

    private HypermediaUtil() {
    }

    /** Adds the relation's link, named after the relation. */
    public static void addLinkRelation(String appName, String serviceName, String relation, UriInfo uriInfo,
            BaseHypermedia entity, String... ids) {
        addLinkRelation(relation, appName, serviceName, relation, "", uriInfo, entity, ids);
    }

    /** Adds the relation's link under the given name; extra is appended to the href. */
    public static void addLinkRelation(String name, String appName, String serviceName, String relation, String extra,
            UriInfo uriInfo, BaseHypermedia entity, String... ids) {
        Relation registered = SsmcApplicationInitializer.getRelation(appName, serviceName, relation,
                ids == null ? 0 : ids.length);
        if (registered != null) {
            entity.addLink(name, href(registered, extra, uriInfo, ids), registered.method);
        }
    }

    /** Adds the relation's link as the entity's parent. */
    public static void addParent(String appName, String serviceName, String relation, String extra, UriInfo uriInfo,
            BaseHypermedia entity, String... ids) {
        addLinkRelation("parent", appName, serviceName, relation, extra, uriInfo, entity, ids);
    }

    /** Search associations belong to the console's search application, which is not deployed here. */
    public static void addLinkRelationWithAssociation(String name, String association, String category,
            UriInfo uriInfo, BaseHypermedia entity) {
    }

    /** Adds the relation's link under the given name and HTTP method; extra is appended to the href. */
    public static void addLinkRelationWithMethod(String name, String appName, String serviceName, String relation,
            String httpMethod, String extra, UriInfo uriInfo, BaseHypermedia entity, String... ids) {
        Relation registered = SsmcApplicationInitializer.getRelation(appName, serviceName, relation,
                ids == null ? 0 : ids.length);
        if (registered != null) {
            entity.addLink(name, href(registered, extra, uriInfo, ids), httpMethod);
        }
    }

    private static String href(Relation relation, String extra, UriInfo uriInfo, String[] ids) {
        URI base = uriInfo.getBaseUri();
        Matcher placeholders = PLACEHOLDER.matcher(relation.template);
        StringBuilder path = new StringBuilder();
        int next = 0;
        while (placeholders.find()) {
            String id = ids != null && next < ids.length ? ids[next] : placeholders.group();
            placeholders.appendReplacement(path, Matcher.quoteReplacement(String.valueOf(id)));
            next++;
        }
        placeholders.appendTail(path);
        return base.getScheme() + "://" + base.getAuthority() + relation.basePath + path + (extra == null ? "" : extra);
    }

    /** Adds the relation's link under its own name and the given HTTP method; extra is appended to the href. */
    public static void addLinkRelationWithMethod(String appName, String serviceName, String relation,
            String httpMethod, String extra, UriInfo uriInfo, BaseHypermedia entity, String... ids) {
        addLinkRelationWithMethod(relation, appName, serviceName, relation, httpMethod, extra, uriInfo, entity, ids);
    }
}
