// Stand-in for the console framework: base of the REST resources, with logic lookup and answers.
package com.hp.tpd.share;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.tpd.inform.api.TPDOperation;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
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

    public Response okResponse() {
        return Response.ok().build();
    }

    public Response okResponse(Object entity) {
        return Response.ok(entity).build();
    }

    protected Response noContentResponse() {
        return Response.noContent().build();
    }

    protected Response movedResponse(String location) {
        return Response.status(Response.Status.MOVED_PERMANENTLY).location(URI.create(location)).build();
    }

    protected Response statusResponse(Response.Status status, ExtendedErrorMessage message) {
        return Response.status(status).entity(message).build();
    }

    /** Passes a response on unchanged. */
    public Response fromResponse(Response response) {
        return response;
    }

    /** 200 with the list as a collection, narrowed by the request's filter query. */
    protected <T> Response buildResponse(List<T> members, Class<T> memberClass, UriInfo uriInfo) {
        return buildResponse(new FilterableCollection<>(members, memberClass).filter(new ChrpFilter(uriInfo)), uriInfo);
    }

    /** The number in a path segment; 400 when it is none. */
    protected long getaLong(String value) throws BaseException {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new BaseException("Not a number: " + value, 400, e);
        }
    }

    /** The resource class whose paths the links of this resource name. */
    protected Class<?> getLinkClass() {
        return getClass();
    }

    /** The registered service name of this resource. */
    protected String getLinkClassName() {
        RegisterService service = getLinkClass().getAnnotation(RegisterService.class);
        return service == null ? null : service.value();
    }

    /** Whether the session may do the operation through this resource. */
    protected boolean isOperationAuthorizedOnASystemAndRestEndpoint(UriInfo uriInfo, String sessionToken,
            TPDOperation operation) throws BaseException {
        return SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, operation);
    }

    /** 202 with the task as JSON, also for a resource method that declares no @Produces. */
    protected Response acceptedResponse(Object task, URI taskUri, String... ignored) {
        return Response.status(Response.Status.ACCEPTED).location(taskUri).entity(task)
                .type(MediaType.APPLICATION_JSON_TYPE).build();
    }

    protected Response statusResponse(int status) {
        return Response.status(status).build();
    }

    protected Response buildResponse(BaseCollection<?> collection, UriInfo uriInfo) {
        return Response.ok(collection).build();
    }

    /** The href of toMethod's path in the resource class, filled with the new ids. */
    protected String getRedirectString(UriInfo uriInfo, Class<?> resource, String fromMethod, String toMethod,
            String[] oldIds, String[] newIds) {
        return getRedirectString(uriInfo, resource, fromMethod, toMethod, newIds);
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

    /** An error answer with the status, the family the caller gives it and the message as its reason. */
    protected Response customError(int status, Response.Status.Family family, String message) {
        Response.StatusType type = new Response.StatusType() {
            @Override
            public int getStatusCode() {
                return status;
            }

            @Override
            public Response.Status.Family getFamily() {
                return family;
            }

            @Override
            public String getReasonPhrase() {
                return message;
            }
        };
        return Response.status(type).entity(new ExtendedErrorMessage(message, null, null))
                .type(MediaType.APPLICATION_JSON_TYPE).build();
    }
}
