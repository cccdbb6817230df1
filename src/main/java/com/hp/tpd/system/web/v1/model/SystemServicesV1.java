/*
 * Turns a storage array's service list into JSON. It builds one nested Service per TPDService, in
 * the array's order, each keeping only the name and state, and sets them beside the array's WWN.
 */
package com.hp.tpd.system.web.v1.model;

import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.tpd.inform.data.array.TPDService;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The services a system runs.
 */
public class SystemServicesV1 extends BaseHypermedia {

    /** One service and whether it runs. */
    public static class Service {
        @JsonProperty
        private String name;
        @JsonProperty
        private String state;

        /**
         * Package-private, so within this file only the outer constructor's Service::new builds
         * entries.
         */
        Service(TPDService service) {
            name = service.getName();
            state = service.getState();
        }
    }

    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private List<Service> services;

    public SystemServicesV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        services = array.getServices().stream().map(Service::new).collect(Collectors.toList());
    }
}
