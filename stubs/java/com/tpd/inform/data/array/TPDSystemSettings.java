// Stand-in for the storage array client API: the settings an administrator gives an array.
package com.tpd.inform.data.array;

import com.tpd.inform.data.exception.TPDException;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDSystemSettings {
    public static final int MIN_SESSION_TIMEOUT = 1;
    public static final int MAX_SESSION_TIMEOUT = 1440;

    @JsonProperty
    private String location;
    @JsonProperty
    private String owner;
    @JsonProperty
    private String contact;
    @JsonProperty
    private String comment;
    @JsonProperty
    private int sessionTimeoutMinutes = 60;

    public String getLocation() {
        return location;
    }

    public String getOwner() {
        return owner;
    }

    public String getContact() {
        return contact;
    }

    public String getComment() {
        return comment;
    }

    /** How long an idle session on the array lasts. */
    public int getSessionTimeoutMinutes() {
        return sessionTimeoutMinutes;
    }

    /** Refuses a session timeout outside MIN_SESSION_TIMEOUT-MAX_SESSION_TIMEOUT minutes. */
    static void check(Integer sessionTimeout) throws TPDException {
        if (sessionTimeout != null && (sessionTimeout < MIN_SESSION_TIMEOUT || sessionTimeout > MAX_SESSION_TIMEOUT)) {
            throw new TPDException("Session timeout " + sessionTimeout + " is outside " + MIN_SESSION_TIMEOUT + "-"
                    + MAX_SESSION_TIMEOUT + " minutes");
        }
    }

    /** Sets the values given; null leaves one as it is. */
    void change(String newLocation, String newOwner, String newContact, String newComment, Integer sessionTimeout) {
        location = newLocation == null ? location : newLocation;
        owner = newOwner == null ? owner : newOwner;
        contact = newContact == null ? contact : newContact;
        comment = newComment == null ? comment : newComment;
        sessionTimeoutMinutes = sessionTimeout == null ? sessionTimeoutMinutes : sessionTimeout;
    }
}
