package com.hp.tpd.system.uiview.v1.model.system;

import com.tpd.inform.data.array.TPDService;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The services a system runs.
 */
public class SystemServicesViewV1 {

    /** One service and whether it runs. */
    public static class Service {
        @JsonProperty
        private String name;
        @JsonProperty
        private String state;

        Service(TPDService service) {
            name = service.getName();
            state = service.getState();
        }
    }

    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private List<Service> services;

    public SystemServicesViewV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        services = array.getServices().stream().map(Service::new).collect(Collectors.toList());
    }
}
