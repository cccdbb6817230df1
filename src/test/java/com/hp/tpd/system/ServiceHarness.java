/*
 * Gives the tests one embedded Jetty server, started on the first request and reused for every
 * later one. Before starting, it builds a bare web application directory whose WEB-INF/classes
 * points at the compiled classes. Requests carry the token as the Authorization header, and each
 * answer is reduced to its status, Location header and parsed JSON body. Since the server is never
 * restarted, state changed by one test stays visible to the rest.
 */
package com.hp.tpd.system;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * Deploys the application once per test run in an embedded Jetty, as mvn jetty:run does, and
 * sends requests to it over HTTP.
 */
public final class ServiceHarness {
    public static final String ADMIN = "admin-token";
    public static final String BROWSE = "browse-token";
    /**
     * System identifiers that the tests place in resource paths.
     */
    public static final String EAST = "2FF70002AC018D94";
    public static final String WEST = "2FF70002AC02B1C7";

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * Null until base() first starts the server, then the REST root that every request path is
     * appended to.
     */
    private static String base;

    private ServiceHarness() {
    }

    /**
     * Synchronized so that concurrent first calls start only one server.
     */
    private static synchronized String base() throws Exception {
        if (base == null) {
            Path webapp = Paths.get("target", "test-webapp");
            Files.createDirectories(webapp.resolve("WEB-INF"));
            Path classes = webapp.resolve("WEB-INF/classes");
            // createSymbolicLink fails when the link already exists, so a link left by an earlier
            // run is reused. The file system must support symbolic links.
            if (!Files.exists(classes)) {
                Files.createSymbolicLink(classes, Paths.get("target", "classes").toAbsolutePath());
            }
            // Port 0 lets the system choose a free port, which is read back from the connector
            // once the server has started.
            Server server = new Server(0);
            WebAppContext context = new WebAppContext(webapp.toString(), "/system");
            context.setConfigurations(new Configuration[] {new AnnotationConfiguration(),
                    new WebInfConfiguration(), new WebXmlConfiguration()});
            // Limits scanning of container-classpath jars to the RESTEasy jars.
            context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/resteasy-[^/]*\\.jar$");
            // Classes are loaded from the test classpath first, so the application and the tests
            // share the same class versions.
            context.setParentLoaderPriority(true);
            server.setHandler(context);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/system/REST";
        }
        return base;
    }

    /** An answer: its status, Location header and JSON body (null when there is none). */
    public static final class Answer {
        public final int status;
        public final String location;
        public final JsonNode json;

        Answer(HttpResponse<String> response) throws IOException {
            status = response.statusCode();
            location = response.headers().firstValue("Location").orElse(null);
            // An empty body leaves json null, so callers reading json from a bodiless answer get a
            // NullPointerException.
            json = response.body().isEmpty() ? null : MAPPER.readTree(response.body());
        }
    }

    public static HttpRequest.Builder request(String path, String token) throws Exception {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(base() + path));
        // A null token sends no Authorization header.
        return token == null ? builder : builder.header("Authorization", token);
    }

    public static Answer send(HttpRequest.Builder request) throws Exception {
        return new Answer(CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString()));
    }

    public static Answer get(String path, String token) throws Exception {
        return send(request(path, token));
    }

    public static Answer put(String path, String token, String json) throws Exception {
        // The JSON content type is sent even with an empty body, as the tests' empty action PUTs
        // do.
        return send(request(path, token).header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(json)));
    }

    public static Answer post(String path, String token, String json) throws Exception {
        return send(request(path, token).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    /** The href of the member's link with that name, or null. */
    public static String link(JsonNode entity, String rel) {
        // Returns the first link whose rel matches. An entity without links iterates over nothing
        // and gives null.
        for (JsonNode link : entity.path("links")) {
            if (rel.equals(link.path("rel").asText())) {
                return link.path("href").asText();
            }
        }
        return null;
    }
}
