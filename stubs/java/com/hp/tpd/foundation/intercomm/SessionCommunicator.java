// Stand-in for the console's sign-in service: sessions and their rights, read from sessions.json.
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDOperation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public final class SessionCommunicator {

    /** One signed-in session. */
    public static class Session {
        @JsonProperty
        private String user;
        @JsonProperty
        private boolean admin;
        @JsonProperty
        private List<String> systems = List.of();
        @JsonProperty
        private List<String> operations = List.of();
        @JsonProperty
        private Map<String, String> preferences = Map.of();
        @JsonProperty
        private Map<String, List<String>> lists = Map.of();

        public String getUser() {
            return user;
        }

        public Map<String, String> getPreferences() {
            return preferences;
        }

        boolean mayDo(TPDOperation operation) {
            return operations.contains("*") || operations.contains(operation.name());
        }
    }

    private static final Map<String, Session> SESSIONS = load();

    private SessionCommunicator() {
    }

    private static Map<String, Session> load() {
        try (InputStream in = SessionCommunicator.class.getClassLoader().getResourceAsStream("sessions.json")) {
            return new ObjectMapper().readValue(in, new TypeReference<Map<String, Session>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The session of a token, or null when the token is missing or unknown. */
    public static Session findSession(String sessionToken) {
        return sessionToken == null ? null : SESSIONS.get(sessionToken);
    }

    /** The session of a token; 401 when the token is missing or unknown. */
    public static Session getSession(String sessionToken) throws BaseException {
        Session session = findSession(sessionToken);
        if (session == null) {
            throw new BaseException("Not signed in", 401);
        }
        return session;
    }

    public static boolean isOperationAuthorized(URI baseUri, String sessionToken, TPDOperation operation) {
        Session session = findSession(sessionToken);
        return session != null && session.mayDo(operation);
    }

    /** The WWNs of the systems the session may see. */
    public static Collection<String> getAccessibleSystems(URI baseUri, String sessionToken) throws BaseException {
        return getSession(sessionToken).systems;
    }

    /** 401 when the token is missing or unknown. */
    public static void checkSessionToken(String sessionToken) throws BaseException {
        getSession(sessionToken);
    }

    public static boolean isAdminSession(URI baseUri, String sessionToken) {
        Session session = findSession(sessionToken);
        return session != null && session.admin;
    }

    /** Operations are not scoped by domain here: the session's rights decide. */
    public static boolean isOperationAuthorizedOnDomain(URI baseUri, String sessionToken, String domain,
            TPDOperation operation) {
        return isOperationAuthorized(baseUri, sessionToken, operation);
    }

    /** The WWNs of the systems on which the session may do the operation; empty when none. */
    public static Collection<String> getAuthorizedSystems(URI baseUri, String sessionToken, TPDOperation operation)
            throws BaseException {
        Session session = getSession(sessionToken);
        return session.mayDo(operation) ? session.systems : List.of();
    }

    /** 401 without a session, 403 when the session may not do the operation on the system. */
    public static void checkUserPermissions(URI baseUri, String sessionToken, String systemWWN, String domain,
            String object, TPDOperation operation) throws BaseException {
        Session session = getSession(sessionToken);
        if (!session.mayDo(operation) || (systemWWN != null && !session.systems.contains(systemWWN))) {
            BaseException e = new BaseException("Not authorized to " + operation, 403);
            e.setExtendedErrorMessage("Forbidden." + operation, new String[] {String.valueOf(systemWWN)});
            throw e;
        }
    }

    /** The UIDs of the list with that UID, kept by whichever session made it; null when no session has it. */
    public static List<String> findList(String listUID) {
        return SESSIONS.values().stream().filter(session -> session.lists.containsKey(listUID))
                .map(session -> session.lists.get(listUID)).findFirst().orElse(null);
    }
}
