/*
 * Lists a system's OS version and, through the nested Software class, the name and version of each
 * installed component.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.array.TPDSoftwareComponent;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The software installed on a system.
 */
public class SystemSoftwaresViewV1 extends BaseHypermedia {

    /** One installed component and its version. */
    public static class Software {
        @JsonProperty
        private String name;
        @JsonProperty
        private String version;

        /**
         * Package-private, so only code in this package builds entries, as the outer constructor
         * does.
         */
        Software(TPDSoftwareComponent component) {
            name = component.getName();
            version = component.getVersion();
        }
    }

    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String osVersion;
    @JsonProperty
    private List<Software> softwares;

    public SystemSoftwaresViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        osVersion = array.getOsVersion();
        // Gives one entry per component, in the array's order; an empty component list gives an
        // empty list.
        softwares = array.getSoftwareComponents().stream().map(Software::new).collect(Collectors.toList());
    }
}
