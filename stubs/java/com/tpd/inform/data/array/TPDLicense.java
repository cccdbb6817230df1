// Stand-in for the storage array client API: one licensed feature of an array.
package com.tpd.inform.data.array;

import java.time.LocalDate;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDLicense {
    @JsonProperty
    private String name;
    @JsonProperty
    private String expires;

    public String getName() {
        return name;
    }

    /** The day the license expires, or null when it does not. */
    public LocalDate getExpires() {
        return expires == null ? null : LocalDate.parse(expires);
    }

    public boolean isExpired() {
        return expires != null && getExpires().isBefore(LocalDate.now());
    }
}
