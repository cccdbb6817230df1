/*
 * Snapshots identity and version fields of a storage array for JSON. systemWWN and uid are
 * inherited from DeviceGet and filled from the same array, so every value reflects the array at
 * construction time.
 */
package com.hp.tpd.system.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One storage system.
 */
public class SystemV1 extends DeviceGet {
    @JsonProperty
    private String name;
    @JsonProperty
    private String model;
    @JsonProperty
    private String serialNumber;
    @JsonProperty
    private String osVersion;

    public SystemV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        name = array.getName();
        model = array.getModel();
        serialNumber = array.getSerialNumber();
        osVersion = array.getOsVersion();
    }
}
