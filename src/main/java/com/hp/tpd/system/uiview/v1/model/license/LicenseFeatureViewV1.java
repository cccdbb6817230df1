/*
 * Turns one license into a feature entry. state is "EXPIRED" when isExpired() is true and "VALID"
 * otherwise. expires holds the expiry's toString() form, or null when the license has no expiry.
 */
package com.hp.tpd.system.uiview.v1.model.license;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.array.TPDLicense;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One licensed feature of a system.
 */
public class LicenseFeatureViewV1 extends BaseHypermedia {
    @JsonProperty
    private String name;
    @JsonProperty
    private String state;
    @JsonProperty
    private String expires;

    public LicenseFeatureViewV1(TPDLicense license) {
        name = license.getName();
        state = license.isExpired() ? "EXPIRED" : "VALID";
        expires = license.getExpires() == null ? null : license.getExpires().toString();
    }
}
