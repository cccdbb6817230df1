// Stand-in for the console framework: base of the REST resources, with logic lookup and answers.
package com.hp.tpd.share;

import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.Path;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class ServerResource {
    private static final Pattern MAJOR = Pattern.compile("^(\\d+)");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{[^}]+\\}");
    private static final Map<String, Object> MODULES = new ConcurrentHashMap<>();

    /**
     * The implementation of a logic interface for an API version: a.b.logic.interfaces.XLogic is
     * served by a.b.logic.tpd.XLogicV&lt;major&gt;, one shared instance per class.
     */
    public static <T> T getLogicModule(String apiVersion, Class<T> logicInterface)
            throws LogicModuleNotFoundException {
        String version = apiVersion == null || apiVersion.isBlank() ? "1" : apiVersion.trim();
        Matcher major = MAJOR.matcher(version);
        if (!major.find()) {
            throw new LogicModuleNotFoundException("No logic module for API version " + version);
        }
        String name = logicInterface.getName().replace(".logic.interfaces.", ".logic.tpd.") + "V" + major.group(1);
        try {
            return logicInterface.cast(MODULES.computeIfAbsent(name, ServerResource::instantiate));
        } catch (IllegalStateException | ClassCastException e) {
            throw new LogicModuleNotFoundException("No logic module for API version " + version);
        }
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, ServerResource.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException(e);
        }
    }

    protected Response acceptedResponse(Object task, URI taskUri, String... ignored) {
        return Response.status(Response.Status.ACCEPTED).location(taskUri).entity(task).build();
    }

    protected Response statusResponse(int status) {
        return Response.status(status).build();
    }

    protected Response buildResponse(BaseCollection<?> collection, UriInfo uriInfo) {
        return Response.ok(collection).build();
    }

    /** The href of toMethod's path in the resource class, its placeholders filled in order. */
    protected String getRedirectString(UriInfo uriInfo, Class<?> resource, String fromMethod, String toMethod,
            String... ids) {
        StringBuilder path = new StringBuilder(pathOf(resource.getAnnotation(Path.class)));
        for (Method method : resource.getMethods()) {
            if (method.getName().equals(toMethod) && method.isAnnotationPresent(Path.class)) {
                path.append(pathOf(method.getAnnotation(Path.class)));
                break;
            }
        }
        Matcher placeholders = PLACEHOLDER.matcher(path);
        StringBuilder href = new StringBuilder();
        int next = 0;
        while (placeholders.find()) {
            placeholders.appendReplacement(href,
                    Matcher.quoteReplacement(next < ids.length ? String.valueOf(ids[next]) : placeholders.group()));
            next++;
        }
        placeholders.appendTail(href);
        String base = uriInfo.getBaseUri().toString();
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + href;
    }

    private static String pathOf(Path path) {
        if (path == null || path.value().isEmpty() || "/".equals(path.value())) {
            return "";
        }
        return path.value().startsWith("/") ? path.value() : "/" + path.value();
    }
}
