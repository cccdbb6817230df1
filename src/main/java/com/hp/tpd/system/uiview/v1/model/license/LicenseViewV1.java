/*
 * Summarises one system's licenses next to its name and model: how many entries it has and how
 * many report isExpired().
 */
package com.hp.tpd.system.uiview.v1.model.license;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * License summary of one system.
 */
public class LicenseViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private String model;
    @JsonProperty
    private int licensedFeatures;
    @JsonProperty
    private int expiredFeatures;

    public LicenseViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        systemName = array.getName();
        model = array.getModel();
        licensedFeatures = array.getLicenses().size();
        // Counts the license entries whose isExpired() is true; the stream's long count is cast to
        // int to fit the field.
        expiredFeatures = (int) array.getLicenses().stream().filter(TPDLicense::isExpired).count();
    }
}
