// Stand-in for the console framework: the client's session data for the request being served.
package com.hp.tpd.share.resteasy.filters;

import java.util.Map;

public enum ClientSessionDataStore {
    INSTANCE;

    /** What the client asked for with this request and its session's preferences. */
    public static class SessionData {
        private final boolean noExtraFields;
        private final Map<String, String> preferences;

        public SessionData(boolean noExtraFields, Map<String, String> preferences) {
            this.noExtraFields = noExtraFields;
            this.preferences = preferences;
        }

        public boolean getNoExtraFields() {
            return noExtraFields;
        }

        public Map<String, String> getPreferences() {
            return preferences;
        }
    }

    private final ThreadLocal<SessionData> data =
            ThreadLocal.withInitial(() -> new SessionData(false, Map.of()));

    public SessionData getSessionData() {
        return data.get();
    }

    public void setSessionData(SessionData sessionData) {
        data.set(sessionData);
    }

    public void clear() {
        data.remove();
    }
}
