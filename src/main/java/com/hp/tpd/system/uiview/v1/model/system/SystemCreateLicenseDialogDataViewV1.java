/*
 * Copies a system's identity, name and serial number, and the names of its licenses, into a JSON
 * view for the dialog that installs a license.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What the dialog that installs a license on a system shows: the serial number a key is made for
 * and the features already licensed.
 */
public class SystemCreateLicenseDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private String serialNumber;
    @JsonProperty
    private List<String> licensedFeatures;

    public SystemCreateLicenseDialogDataViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        systemName = array.getName();
        serialNumber = array.getSerialNumber();
        // Gives one name per license, in the array's order; a system with no licenses gives an
        // empty list, and duplicate names are kept.
        licensedFeatures = array.getLicenses().stream().map(TPDLicense::getName).collect(Collectors.toList());
    }
}
