// Stand-in for the storage array client API: one array and its state, kept in memory.
package com.tpd.inform.data.array;

import com.tpd.inform.data.exception.TPDException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDStorageArray {
    @JsonProperty
    private String wwn;
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String model;
    @JsonProperty
    private List<TPDLicense> licenses = new ArrayList<>();

    public String getWwn() {
        return wwn;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public List<TPDLicense> getLicenses() {
        return licenses;
    }

    /** The array takes only a key made for it, and none is made for this stand-in: every key is refused. */
    public synchronized void installLicense(String licenseKey) throws TPDException {
        throw new TPDException("License key is not valid for system " + name);
    }
}
