/*
 * Exposes storage-system data as a JAX-RS REST service under /systemservice: system lists,
 * capacity, ports, nodes and their hardware, cages, disks and data-at-rest encryption key
 * operations. Every endpoint follows the same path. It resolves a SystemLogic module from the
 * X-API-Version header, then passes the request base URI, the Authorization header value and the
 * path identifiers to that module. Collections go out through buildResponse, and single objects
 * are wrapped in an ObjectRepresentation and sent with okResponse, often after hypermedia links
 * are attached with HypermediaUtil. Encryption enable, rekey and backup run in two calls: a start
 * call returns a key file and links to its matching finish call. The class keeps no per-request
 * state beyond a static logger.
 */
package com.hp.tpd.system.web.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.RenameWrapper;
import com.hp.tpd.system.logic.interfaces.SystemLogic;
import com.hp.tpd.system.uiview.logic.util.ControlEncryptionValidator;
import com.hp.tpd.system.web.v1.model.ControlEncryptionV1;
import com.hp.tpd.system.web.v1.model.SoftwareComponentV1;
import com.hp.tpd.system.web.v1.model.SystemServicesV1;
import com.hp.tpd.system.web.v1.model.SystemV1;
import com.hp.tpd.system.web.v1.model.base.FanV1;
import com.hp.tpd.system.web.v1.model.cage.CageV1;
import com.hp.tpd.system.web.v1.model.capacity.CapacityV1;
import com.hp.tpd.system.web.v1.model.capacity.HistoricalCapacitySamplesV1;
import com.hp.tpd.system.web.v1.model.disk.PhysicalDiskV1;
import com.hp.tpd.system.web.v1.model.node.AdapterCardV1;
import com.hp.tpd.system.web.v1.model.node.InternalDriveV1;
import com.hp.tpd.system.web.v1.model.node.MemoryModuleV1;
import com.hp.tpd.system.web.v1.model.node.NodePowerSupplyV1;
import com.hp.tpd.system.web.v1.model.node.NodeV1;
import com.hp.tpd.system.web.v1.model.node.PortV1;
import com.hp.tpd.system.web.v1.model.node.ProcessorV1;
import com.hp.tpd.system.web.v1.wrappers.ControlEncryptionWrapperV1;
import com.tpd.inform.api.TPDOperation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.io.IOUtils;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * Implement Systems Rest API Version 1
 */
@RegisterService("systemservice")
@Path("/systemservice")
public class SystemsRestV1 extends ServerResource {

    /**
     * Shared by all instances of this class. Only restoreEncryptionKeyStore writes to it, logging
     * a missing upload part or a read failure just before it throws the matching BaseException.
     */
    private static final Logger logger = Logger.getLogger(SystemsRestV1.class);

    /**
     * The constructor does no setup and no logic module is held in a field, so every request looks
     * its module up afresh through getLogicModule.
     */
    public SystemsRestV1() throws LogicModuleNotFoundException { }

    /**
     * Resolves the SystemLogic implementation for the request's X-API-Version header value by
     * delegating to the inherited two-argument lookup with SystemLogic.class. Every endpoint calls
     * this before anything else, so a version the lookup cannot serve ends the request before any
     * array work starts.
     */
    private SystemLogic getLogicModule(String apiVersion) throws BaseException {
        return getLogicModule(apiVersion, SystemLogic.class);
    }

    /**
     * Retrieve list of Systems
     *
     * @param apiVersion  - Version of API being issued
     * @param sessionToken - session token to be passed to secure service
     * @param filterBySelected - Only return systems for items that are selected
     * @param uriInfo
     *
     * @return list of Systems
     *
     * @throws BaseException
     */
    @Path ("/systems")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "systems")
    public Response getSystems(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @QueryParam("filterBySelected") @DefaultValue("true") Boolean filterBySelected,
                @Context UriInfo uriInfo
            )
            throws BaseException {

         // filterBySelected defaults to true when the query parameter is absent, so a plain GET of
         // /systemservice/systems asks the logic module for the selected systems only. A client
         // must send filterBySelected=false to get the unfiltered list.
         List<SystemV1> objects = getLogicModule(apiVersion).getStorageArrayWrappers(uriInfo.getBaseUri(), sessionToken, filterBySelected);

        // A ChrpFilter built from the request's UriInfo is applied to the list the logic module
        // returned. Any query-driven filtering therefore happens here in the web layer, after the
        // logic call and before the response is built.
        FilterableCollection<SystemV1> collection = new FilterableCollection<>(objects, SystemV1.class).filter(new ChrpFilter(uriInfo));

        // The built response's entity is cast to BaseHypermedia so links can be added to it in
        // place. This relies on buildResponse producing a hypermedia collection entity; any other
        // entity type would raise ClassCastException here.
        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia systems = (BaseHypermedia) resp.getEntity();
        // These two metaservice links are added without a system WWN, unlike the per-system calls
        // in getSystem, because this collection spans many systems.
        HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, systems);
        HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo, systems);

        return resp;
    }

    /**
     * Return a single system
     *
     * @param apiVersion   - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn      - WWN of the specific system to be retrieved
     * @param uriInfo
     *
     * @return - base response with SystemV1 object
     *
     * @throws BaseException
     */

    @Path ("/systems/{SystemWWN}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getSystem(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @Context UriInfo uriInfo
             )
            throws BaseException {

        // The system wrapper is fetched first because each following addLinkRelation call attaches
        // its link to this object. The link calls are independent of one another, so their order
        // does not matter.
        SystemV1 storageArray = getLogicModule(apiVersion).getStorageArrayWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn);

        // Each call passes a module name, a service name, a relation name, the request UriInfo,
        // the target object and the WWN as the path value. The systemservice relation names
        // further down (capacity, historicalcapacity, software, nodes, cages, physicaldisks,
        // sysports, syshostports) match the @RegisterLinkRelation values declared on this class's
        // endpoints.
        HypermediaUtil.addLinkRelation("automation", "taskservice", "apptasks", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("automation", "taskservice", "arraytasks", uriInfo, storageArray, systemWwn);

        HypermediaUtil.addLinkRelation("provisioning", "volumeservice", "volumes", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "volumeservice", "volumehealthcounts", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "volumeservice", "volumesummarycounts", uriInfo, storageArray, systemWwn);

        HypermediaUtil.addLinkRelation("provisioning", "cpgservice", "cpgs", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "cpgservice", "cpgparams", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "cpgservice", "cpghealthcounts", uriInfo, storageArray, systemWwn);

        HypermediaUtil.addLinkRelation("provisioning", "hostservice", "hosts", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "hostservice", "availhostpaths", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "hostservice", "hostpersonas", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "hostservice", "hosthealthcounts", uriInfo, storageArray, systemWwn);

        HypermediaUtil.addLinkRelation("provisioning", "fileshareservice", "fileshares", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("provisioning", "filestoreservice", "filestores", uriInfo, storageArray, systemWwn);

        HypermediaUtil.addLinkRelation("notification", "alertservice", "alertcounts", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("notification", "alertservice", "alertworstseverity", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("notification", "alertservice", "alerts", uriInfo, storageArray, systemWwn);

        HypermediaUtil.addLinkRelation("security", "domainservice", "domains", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("security", "fileservices", "fsusers", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("security", "fileservices", "fsgroups", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("security", "userservice", "users", uriInfo, storageArray, systemWwn);

        HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "capacity", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "historicalcapacity", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "software", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "nodes", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "cages", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "physicaldisks", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "sysports", uriInfo, storageArray, systemWwn);
        HypermediaUtil.addLinkRelation("system", "systemservice", "syshostports", uriInfo, storageArray, systemWwn);

        // The fully linked wrapper goes into an ObjectRepresentation together with the UriInfo,
        // and whatever getObject returns becomes the body of the OK response.
        ObjectRepresentation<SystemV1> representation = new ObjectRepresentation<>(storageArray, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns the services wrapper for one system with only the two metaservice links, keyed by
     * the WWN. It applies no ChrpFilter and adds none of the per-service relations that getSystem
     * attaches.
     */
    @Path("/systems/{SystemWWN}/services")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getSystemServices(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @Context UriInfo uriInfo
    )
            throws BaseException {

        SystemServicesV1 services = getLogicModule(apiVersion).getSystemServicesWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn);

        HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, services, systemWwn);
        HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo, services, systemWwn);

        ObjectRepresentation<SystemServicesV1> representation = new ObjectRepresentation<>(services, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Return list of System capacities
     *
     * @param apiVersion       - Version of API being used
     * @param sessionToken     - session token to be passed to secure service
     * @param systemWwn          - WWN of the specific system to be retrieved
     * @param thinOnly - if set, then only thin systems are returned
     * @param uriInfo
     *
     * @return - base response with collection of CapacityV1 object
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/capacity")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "capacity")
    public Response getSystemCapacity(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @QueryParam("thinOnly") @DefaultValue("true") Boolean thinOnly,
                @Context UriInfo uriInfo
             )
            throws BaseException {

        // thinOnly defaults to true when absent, so capacity is requested with true unless the
        // client sends thinOnly=false. The list goes to the three-argument buildResponse together
        // with CapacityV1.class, with no links added here.
        List<CapacityV1> objects = getLogicModule(apiVersion).getCapacityWrappers(uriInfo.getBaseUri(), sessionToken,
                systemWwn, thinOnly);

        return buildResponse(objects, CapacityV1.class, uriInfo);
    }

    /**
     * Return list of System capacities
     *
     * @param apiVersion       - Version of API being used
     * @param sessionToken     - session token to be passed to secure service
     * @param systemWwn          - WWN of the specific system to be retrieved
     * @param thinOnly - if set, then only thin systems are returned
     * @param timeRange        - Define the timerange of the samples
     * @param diskTypes        - Specify the disk types to include in the samples
     * @param uriInfo
     *
     * @return - base response with collection of HistoricalCapacitySamplesV1 objects
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/capacity/historical")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "historicalcapacity")
    public Response getHistoricalCapacity(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @QueryParam("thinOnly") @DefaultValue("true") Boolean thinOnly,
            @QueryParam("timePeriod") TimeRange timeRange,
            @QueryParam("deviceTypes") List<String> diskTypes,
            @Context UriInfo uriInfo
    ) throws BaseException {

        // This per-system endpoint reads its range from the timePeriod parameter and takes
        // deviceTypes as a repeatable list: ?deviceTypes=A&deviceTypes=B yields a two-element
        // list. With no deviceTypes the JAX-RS runtime injects an empty list, and with no
        // timePeriod the TimeRange is null; both are passed on unchanged.
        List<HistoricalCapacitySamplesV1> samples = getLogicModule(apiVersion).getHistoricalCapacityWrappers(uriInfo.getBaseUri(), sessionToken,
                systemWwn, thinOnly, timeRange, diskTypes);

        return buildResponse(samples, HistoricalCapacitySamplesV1.class, uriInfo);
    }

    /**
     * Return list of System capacities
     *
     * @param apiVersion  - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWWNs    - Selected systems from which samples should be aggregated
     * @param thinOnly - if set, then only thin systems are returned
     * @param timeRange   - Define the timerange of the samples
     * @param diskType   - Specify the disk type to include in the samples
     * @param uriInfo
     *
     * @return - base response with collection of HistoricalCapacitySamplesV1 objects
     *
     * @throws BaseException
     */
    @Path ("/systems/capacity/historical")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "historicalcapacity")
    public Response getAggregatedHistoricalCapacity(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @QueryParam("selectedSystems") List<String> systemWWNs,
            @QueryParam("thinOnly") @DefaultValue("true") Boolean thinOnly,
            @QueryParam("timeRange") TimeRange timeRange,
            @QueryParam("deviceType") @DefaultValue("DEVICE_TYPE_ALL") String diskType,
            @Context UriInfo uriInfo
    ) throws BaseException {

        // The aggregated endpoint uses different parameter names from the per-system one. It reads
        // timeRange rather than timePeriod, takes the WWNs from the repeatable selectedSystems
        // parameter, and accepts a single deviceType that defaults to DEVICE_TYPE_ALL. With no
        // selectedSystems the list is empty and the logic module decides what that means. Both
        // historical endpoints register the same historicalcapacity relation value.
        List<HistoricalCapacitySamplesV1> samples = getLogicModule(apiVersion).getAggregatedHistoricalCapacityWrappers(uriInfo.getBaseUri(), sessionToken,
                systemWWNs, thinOnly, timeRange, diskType);

        return buildResponse(samples, HistoricalCapacitySamplesV1.class, uriInfo);
    }

    /**
     * Return list of Array ports
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific system to be retrieved
     * @param uriInfo
     *
     * @return -  base response with collection of Ports in one managed array.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/ports")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "sysports")
    public Response getSystemPorts(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @Context UriInfo uriInfo
             )
            throws BaseException {

        // The logic module returns every port of the system, and each port carries its own node
        // name and UID, which the loop below needs.
        List<PortV1> objects = getLogicModule(apiVersion).getSystemPortWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn);

        // The two id arrays are allocated once and overwritten on every iteration, so every slot
        // must be assigned before getRedirectString is called. oldIds follows this method's own
        // path values (system WWN, then port UID). newIds follows getPort's path template, whose
        // three values are system WWN, node name and port UID in that order.
        String[] oldIds = new String[2];
        String[] newIds = new String[3];

        // Example: for system W and a port whose node name is 1 and UID is P, oldIds becomes [W,
        // P] and newIds becomes [W, 1, P]. The string built from them is added as the port's self
        // link, pointing at the node-scoped getPort resource rather than this collection.
        for(PortV1 wrapper : objects) {
            oldIds[0] = systemWwn;
            oldIds[1] = wrapper.getUID();

            newIds[0] = systemWwn;
            newIds[1] = wrapper.getNodeName();
            newIds[2] = wrapper.getUID();

            // getRedirectString receives this class, the literal name of this method and the
            // literal target "getPort" along with both id arrays. These names are plain strings,
            // so renaming either method does not update them.
            String altPath = getRedirectString(uriInfo, this.getClass(), "getSystemPorts", "getPort", oldIds, newIds);

            wrapper.addLink("self", altPath);
        }

        // The self links are set on the wrappers before buildResponse runs, so the built
        // collection carries the node-scoped links.
        return buildResponse(objects, PortV1.class, uriInfo);
    }

    /**
     * Return list of Array hostports
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific system to be retrieved
     * @param uriInfo
     *
     * @return -  base response with collection of Host Ports in one managed array.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/hostports")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "syshostports")
    public Response getSystemHostPorts(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @Context UriInfo uriInfo
             )
            throws BaseException {

        // Same self-link rewrite as getSystemPorts, but over the list the logic module returns for
        // host ports. The source method name passed to getRedirectString is this method's own
        // name.
        List<PortV1> objects = getLogicModule(apiVersion).getSystemHostPortWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn);

        String[] oldIds = new String[2];
        String[] newIds = new String[3];

        for(PortV1 wrapper : objects) {
            // Every slot of both arrays is reassigned for each port, so no value from the previous
            // port carries over into the next redirect string.
            oldIds[0] = systemWwn;
            oldIds[1] = wrapper.getUID();

            newIds[0] = systemWwn;
            newIds[1] = wrapper.getNodeName();
            newIds[2] = wrapper.getUID();

            String altPath = getRedirectString(uriInfo, this.getClass(), "getSystemHostPorts", "getPort", oldIds, newIds);

            wrapper.addLink("self", altPath);
        }

        return buildResponse(objects, PortV1.class, uriInfo);
    }

    /**
     * Return list of Array iSCSI ports
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWWN - WWN of the specific system to be retrieved
     * @param uriInfo
     *
     * @return -  base response with collection of iSCSI Ports in one managed array.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/iscsiports")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "sysiscsiports")
    public Response getSystemIscsiPorts(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo
             )
            throws BaseException {

        // Same pattern again for the iSCSI ports list, registered under the sysiscsiports
        // relation. Each port's self link is redirected to getPort using its node name and UID.
        List<PortV1> objects = getLogicModule(apiVersion).getSystemIscsiPortWrappers(uriInfo.getBaseUri(), sessionToken,
                systemWWN);

        String[] oldIds = new String[2];
        String[] newIds = new String[3];

        for(PortV1 wrapper : objects) {
            oldIds[0] = systemWWN;
            oldIds[1] = wrapper.getUID();

            newIds[0] = systemWWN;
            newIds[1] = wrapper.getNodeName();
            newIds[2] = wrapper.getUID();

            // The source method literal here is "getSystemIscsiPorts", and it must name this
            // method exactly as written for the redirect to be built from the right source.
            String altPath = getRedirectString(uriInfo, this.getClass(), "getSystemIscsiPorts", "getPort", oldIds, newIds);

            wrapper.addLink("self", altPath);
        }

        return buildResponse(objects, PortV1.class, uriInfo);
    }

    /**
     * Rename a Array
     *
     * @param apiVersion  - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn     - WWN of the array to be renamed
     * @param renameWrapper - Wrapper containing the new name for the array
     * @param uriInfo
     *
     * @return - no content response
     *
     * @throws BaseException
     */

    @Path ("/systems/{SystemWWN}")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response renameSystem(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                RenameWrapper renameWrapper,
                @Context UriInfo uriInfo
             )
            throws BaseException {

        // Only the new name from the JSON body is passed on, and the WWN from the path identifies
        // the array. Success yields 204 No Content, so the new name is not echoed back to the
        // client.
        getLogicModule(apiVersion).renameStorageArray(uriInfo.getBaseUri(), sessionToken, systemWwn, renameWrapper.getNewName());

        return noContentResponse();
    }

    //
    // SYSTEM RESOURCE

    /**
     * Return software components for the System
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific system to be retrieved
     * @param uriInfo
     *
     * @return - base response with SoftwareComponentV1 as a list
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/software")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "software")
    public Response getSoftware(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @Context UriInfo uriInfo
            )
         throws BaseException {

        // Software components are returned as a plain collection built from
        // SoftwareComponentV1.class, with no links added in this method.
        List<SoftwareComponentV1> wrappers = getLogicModule(apiVersion).getSoftwareComponentWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn);

        return buildResponse(wrappers, SoftwareComponentV1.class, uriInfo);
    }

    //
    // NODE RESOURCE

    /**
     * Returns collection of Array Node resources
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn   - WWN of the specific system to be retrieved
     * @param uriInfo
     *
     * @return -  base response with collection of NodeV1s in one managed array.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "nodes")
    public Response getNodes(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @Context UriInfo uriInfo
            )
         throws BaseException {

        // The nodes collection carries no extra links here; the per-node sub-resource links are
        // added only when a single node is fetched through getNode.
        List<NodeV1> nodes = getLogicModule(apiVersion).getNodeWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn);

        return buildResponse(nodes, NodeV1.class, uriInfo);
    }

    /**
     * Returns an individual Node resource
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn   - WWN of the specific system to be retrieved
     * @param nodeName     - Name of a specific Node resource
     * @param uriInfo
     *
     * @return -  base response with an individual NodeV1 object.
     *
     * @throws BaseException
     */

    @Path ("/systems/{SystemWWN}/nodes/{NodeName}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getNode(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @Context UriInfo uriInfo
        ) throws BaseException {


        // After the node is fetched, six systemservice relations are attached with both the WWN
        // and the node name as path values, so each link resolves beneath this node. The names
        // match the values registered on getInternalDrives, getProcessors, getPhysicalMemories,
        // getAdapterCards, getPowerSupplies and getPorts.
        NodeV1 node = getLogicModule(apiVersion).getNodeWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName);

        HypermediaUtil.addLinkRelation("system", "systemservice", "internaldrives", uriInfo, node, systemWwn, nodeName);
        HypermediaUtil.addLinkRelation("system", "systemservice", "processors", uriInfo, node, systemWwn, nodeName);
        HypermediaUtil.addLinkRelation("system", "systemservice", "memorymodules", uriInfo, node, systemWwn, nodeName);
        HypermediaUtil.addLinkRelation("system", "systemservice", "adaptercards", uriInfo, node, systemWwn, nodeName);
        HypermediaUtil.addLinkRelation("system", "systemservice", "powersupplies", uriInfo, node, systemWwn, nodeName);

        HypermediaUtil.addLinkRelation("system", "systemservice", "ports", uriInfo, node, systemWwn, nodeName);

        // The node with its six links is wrapped in an ObjectRepresentation, and the result of
        // getObject becomes the OK response body.
        ObjectRepresentation<NodeV1> representation = new ObjectRepresentation<>(node, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns collection of Node Internal Drive Resources in an individual Node
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn   - WWN of the specific system to be retrieved
     * @param nodeName     - Name of a specific Node resource
     * @param uriInfo
     *
     * @return -  base response with a collection of Internal Drive Resources in a specified Node.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/internaldrives")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "internaldrives")
    public Response getInternalDrives(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @Context UriInfo uriInfo
            )
         throws BaseException {

        // The NodeName path value selects which node's drives the logic module returns. The
        // collection is built without per-item link changes.
        List<InternalDriveV1> drives = getLogicModule(apiVersion).getInternalDriveWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName);

        return buildResponse(drives, InternalDriveV1.class, uriInfo);
    }

    /**
     * Returns an individual Node Internal Drive Resource
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific system to be retrieved
     * @param nodeName - Name of a specific Node resource
     * @param driveID - ID of Internal Drive Resource
     * @param uriInfo
     *
     * @return - base response with an individual InternalDriveV1 resource.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/internaldrives/{DriveID}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getInternalDrive(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @PathParam("DriveID") String driveID,
            @Context UriInfo uriInfo
        ) throws BaseException {


        // DriveID arrives as a string and is converted with the inherited getaLong before the
        // lookup, so a path ending in /internaldrives/3 passes 3 to the logic module. What a
        // non-numeric id does depends on getaLong.
        InternalDriveV1 drive = getLogicModule(apiVersion).getInternalDriveWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName, getaLong(driveID));

        ObjectRepresentation<InternalDriveV1> representation = new ObjectRepresentation<>(drive, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     *
     * Returns collection of Processor Resources in an individual Node
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn   - WWN of the specific system to be retrieved
     * @param nodeName     - Name of a specific Node resource
     * @param uriInfo
     *
     * @return -  base response with a collection of Processor Resources in a specific Node.
     *
     * @throws BaseException
     */

    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/processors")
        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        @RegisterLinkRelation(value = "processors")
        public Response getProcessors(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @PathParam("NodeName") String nodeName,
                @Context UriInfo uriInfo
                )
             throws BaseException {

            // Processors of the node named in the path come back as a plain collection built from
            // ProcessorV1.class.
            List<ProcessorV1> processors = getLogicModule(apiVersion).getProcessorWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName);

            return buildResponse(processors, ProcessorV1.class, uriInfo);
        }

    /**
     *
     *Returns an individual Processor Resource
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific system to be retrieved
     * @param nodeName - Name of a specific Node resource
     * @param processorID - ID of Processor Resource
     * @param uriInfo
     *
     * @return - base response with an individual ProcessorV1 resource.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/processors/{ProcessorID}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getProcessor(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @PathParam("ProcessorID") String processorID,
            @Context UriInfo uriInfo

        ) throws BaseException {

        // As with drives, the ProcessorID path string goes through getaLong, so the logic module
        // receives a numeric processor id.
        ProcessorV1 processor = getLogicModule(apiVersion).getProcessorWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName, getaLong(processorID));

        ObjectRepresentation<ProcessorV1> representation = new ObjectRepresentation<>(processor, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     *
     * Returns collection of MemoryModuleV1 Resources in an individual Node
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn   - WWN of the specific System to be retrieved
     * @param nodeName     - Name of a specific Node resource
     * @param uriInfo
     *
     * @return -  base response with a collection of MemoryModuleV1.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/memorymodules")
        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        @RegisterLinkRelation(value = "memorymodules")
        public Response getPhysicalMemories(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @PathParam("NodeName") String nodeName,
                @Context UriInfo uriInfo
                )
             throws BaseException {

            // Memory modules are fetched through getPhysicalMemoryWrappers. This endpoint
            // registers the memorymodules relation that getNode links to.
            List<MemoryModuleV1> modules = getLogicModule(apiVersion).getPhysicalMemoryWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName);

            return buildResponse(modules, MemoryModuleV1.class, uriInfo);
        }

    /**
     *Returns an individual MemoryModule Resource
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific System to be retrieved
     * @param nodeName - Name of a specific Node resource
     * @param slotID - ID of MemoryModule Resource
     * @param uriInfo
     *
     * @return - base response with an individual MemoryModuleV1 resource.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/memorymodules/{SlotID}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getPhysicalMemory(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @PathParam("SlotID") String slotID,
            @Context UriInfo uriInfo
        ) throws BaseException {

        // Unlike the drive, processor, adapter card and power supply lookups, the memory slot id
        // is passed through as the raw path string with no getaLong conversion.
        MemoryModuleV1 module = getLogicModule(apiVersion).getPhysicalMemoryWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName, slotID);

        ObjectRepresentation<MemoryModuleV1> representation = new ObjectRepresentation<>(module, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     *
     * Returns collection of AdapterCard Resources in an individual Node
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn   - WWN of the specific System to be retrieved
     * @param nodeName     - Name of a specific Node resource
     * @param uriInfo
     *
     * @return -  base response with a collection of a Node's AdapterCardV1 resources.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/adaptercards")
        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        @RegisterLinkRelation(value = "adaptercards")
        public Response getAdapterCards(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @PathParam("NodeName") String nodeName,
                @Context UriInfo uriInfo
                )
             throws BaseException {

            // Adapter cards of the node named in the path come back as a plain collection
            // registered under adaptercards.
            List<AdapterCardV1> cards = getLogicModule(apiVersion).getAdapterCardWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName);

            return buildResponse(cards, AdapterCardV1.class, uriInfo);
        }

    /**
     * Returns an individual AdapterCard Resource in a Node
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific System to be retrieved
     * @param nodeName - Name of a specific Node resource
     * @param slot - ID of AdapterCard Resource
     * @param uriInfo
     *
     * @return - base response with an individual AdapterCardV1 resource.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/adaptercards/{Slot}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getAdapterCard(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @PathParam("Slot") String slot,
            @Context UriInfo uriInfo
        ) throws BaseException {

        // The Slot path value is converted with getaLong before the logic call, so the adapter
        // card lookup receives a numeric slot.
        AdapterCardV1 card = getLogicModule(apiVersion).getAdapterCardWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName, getaLong(slot));

        ObjectRepresentation<AdapterCardV1> representation = new ObjectRepresentation<>(card, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns collection of PowerSupply Resources in an individual Node
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn   - WWN of the specific System to be retrieved
     * @param nodeName     - Name of a specific Node resource
     * @param uriInfo
     *
     * @return -  base response with a collection of a Node's power supplies
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/powersupplies")
        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        @RegisterLinkRelation(value = "powersupplies")
        public Response getPowerSupplies(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @PathParam("NodeName") String nodeName,
                @Context UriInfo uriInfo
                )
             throws BaseException {

            // Power supplies of the node come back as a plain collection. Each supply's fans are
            // reachable through getNodeFans with the same PsID.
            List<NodePowerSupplyV1> powerSupplies = getLogicModule(apiVersion).getPowerSupplyWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName);

            return buildResponse(powerSupplies, NodePowerSupplyV1.class, uriInfo);
        }

    /**
     * Returns an individual PowerSupply Resource
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific System to be retrieved
     * @param nodeName - Name of a specific Node resource
     * @param psID - ID of PowerSupply Resource
     * @param uriInfo
     *
     * @return - base response with an individual NodePowerSupplyV1 resource.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/powersupplies/{PsID}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getPowerSupply(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @PathParam("PsID") String psID,
            @Context UriInfo uriInfo
        ) throws BaseException {

        // psID is converted with getaLong here, just as in getNodeFans, so the same path id form
        // addresses both a supply and its fans.
        NodePowerSupplyV1 powerSupply = getLogicModule(apiVersion).getPowerSupplyWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName, getaLong(psID));

        ObjectRepresentation<NodePowerSupplyV1> representation = new ObjectRepresentation<>(powerSupply, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns collection of PortV1 Resources in a specified Node
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn    - WWN of the specific System to be retrieved
     * @param nodeName     - name of a specific Node resource
     * @param uriInfo
     *
     * @return -  base response with a collection of a Node's PortV1 resources.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/ports")
        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        @RegisterLinkRelation(value = "ports")
        public Response getPorts(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @PathParam("NodeName") String nodeName,
                @Context UriInfo uriInfo
                )
             throws BaseException {

            // Node-scoped ports come back from getNodePortWrappers, and each port still carries
            // its own node name and UID for the self-link rewrite below.
            List<PortV1> ports = getLogicModule(apiVersion).getNodePortWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName);

            // Here both arrays hold three entries because this method's path already includes the
            // node. oldIds takes the node name from each port rather than from the NodeName path
            // value. For a port that reports node 2 under a request for node 2, both arrays become
            // [W, 2, UID].
            String[] oldIds = new String[3];
            String[] newIds = new String[3];

            for(PortV1 wrapper : ports) {
                oldIds[0] = systemWwn;
                oldIds[1] = wrapper.getNodeName();
                oldIds[2] = wrapper.getUID();

                newIds[0] = systemWwn;
                newIds[1] = wrapper.getNodeName();
                newIds[2] = wrapper.getUID();

                // The source method literal here is "getPorts". The target is again getPort, whose
                // path has the same three template values as this method's item path.
                String altPath = getRedirectString(uriInfo, this.getClass(), "getPorts", "getPort", oldIds, newIds);

                wrapper.addLink("self", altPath);
            }

            return buildResponse(ports, PortV1.class, uriInfo);
        }

    /**
     * Returns an individual Port Resource
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn - WWN of the specific System to be retrieved
     * @param nodeName - Name of a specific Node resource
     * @param portUID - UID of a Port Resource
     * @param uriInfo
     *
     * @return - base response with an individual PortV1 resource.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/ports/{PortUID}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getPort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @PathParam("PortUID") String portUID,
            @Context UriInfo uriInfo
        ) throws BaseException {

        // PortUID is passed to the logic module as the raw string, which is the same UID value
        // that the ports collections place in their self links.
        PortV1 port = getLogicModule(apiVersion).getPortWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName, portUID);

        ObjectRepresentation<PortV1> representation = new ObjectRepresentation<>(port, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns a list of all Cage Resources in an Array
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn    - WWN of the specific System to be retrieved
     * @param uriInfo
     *
     * @return -  base response with a collection of Cage Resources.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/cages")
        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        @RegisterLinkRelation(value = "cages")
        public Response getCages(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @Context UriInfo uriInfo
                )
             throws BaseException {

            // Cages are returned as a plain collection registered under the cages relation that
            // getSystem links to.
            List<CageV1> cages = getLogicModule(apiVersion).getCageWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn);

            return buildResponse(cages, CageV1.class, uriInfo);
        }

    /**
     *
     * Returns an individual Cage Resource in an Array
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn    - WWN of the specific System to be retrieved
     * @param cageName     - Name of a specific Cage resource
     * @param uriInfo
     *
     * @return - base response with an individual CageV1 object.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/cages/{CageName}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getCage(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("CageName") String cageName,
            @Context UriInfo uriInfo
        ) throws BaseException {

        // CageName is passed through unconverted as a string identifier, together with the WWN
        // from the path.
        CageV1 cage = getLogicModule(apiVersion).getCageWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, cageName);

        ObjectRepresentation<CageV1> representation = new ObjectRepresentation<>(cage, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Returns a list of all Physical Disk Resources in an Array
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn      - WWN of the specific System to be retrieved
     * @param uriInfo
     *
     * @return -  base response with a collection of Physical Disk Resources.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/physicaldisks")
        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        @RegisterLinkRelation(value = "physicaldisks")
        public Response getPhysicalDisks(
                @HeaderParam("X-API-Version") String apiVersion,
                @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
                @PathParam("SystemWWN") String systemWwn,
                @Context UriInfo uriInfo
                )
             throws BaseException {

            // Physical disks are returned as a plain collection registered under physicaldisks,
            // which getSystem links to.
            List<PhysicalDiskV1> disks = getLogicModule(apiVersion).getPhysicalDiskWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn);

            return buildResponse(disks, PhysicalDiskV1.class, uriInfo);
        }

    /**
     * Returns an individual Physical Disk Resource in an Array
     *
     * @param apiVersion - Version of API being used
     * @param sessionToken - session token to be passed to secure service
     * @param systemWwn    - WWN of the specific System to be retrieved
     * @param diskUID     - UID of a specific Physical Disk resource
     * @param uriInfo
     *
     * @return - base response with an individual PhysicalDiskV1 resource.
     *
     * @throws BaseException
     */
    @Path ("/systems/{SystemWWN}/physicaldisks/{DiskUID}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getPhysicalDisk(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("DiskUID") String diskUID,
            @Context UriInfo uriInfo
        ) throws BaseException {

        // DiskUID is passed through as a string, and the disk wrapper is returned inside an
        // ObjectRepresentation with no added links.
        PhysicalDiskV1 disk = getLogicModule(apiVersion).getPhysicalDiskWrapper(uriInfo.getBaseUri(), sessionToken, systemWwn, diskUID);

        ObjectRepresentation<PhysicalDiskV1> representation = new ObjectRepresentation<>(disk, uriInfo);
        return okResponse(representation.getObject());
    }


    /**
     * Returns the fans of one node power supply, nested under that supply's path. psID goes
     * through getaLong before the logic call, and the list is built from FanV1.class.
     */
    @Path ("/systems/{SystemWWN}/nodes/{NodeName}/powersupplies/{PsID}/fans")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "fans")
    public Response getNodeFans(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWwn,
            @PathParam("NodeName") String nodeName,
            @PathParam("PsID") String psID,
            @Context UriInfo uriInfo)
            throws BaseException {

        List<FanV1> nodeFans = getLogicModule(apiVersion).getNodeFanWrappers(uriInfo.getBaseUri(), sessionToken, systemWwn, nodeName, getaLong(psID));

        return buildResponse(nodeFans, FanV1.class, uriInfo);
    }

    /**
     * This call provides a pass-through file access to the system encryption key store file.
     * @param apiVersion
     * @param sessionToken
     * @param encryption full file qualified name of key store file; only its name counts, read in the key file folder.
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/darencryption/saveFile")
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    @RegisterLinkRelation(value = "darsavefile")
    public Response saveResponseFile(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
        @QueryParam("encryption") String encryption,
        @Context UriInfo uriInfo
    )
    throws BaseException {

        // new File(encryption).getName() keeps only the last name component and drops any
        // directory parts, so encryption=/x/y/keys.dar resolves to keys.dar inside
        // ControlEncryptionValidator.KEY_FILE_FOLDER. The parameter must be present, because new
        // File(null) throws NullPointerException. The SystemWWN path segment is not bound to any
        // parameter in this method.
        File file = new File(ControlEncryptionValidator.KEY_FILE_FOLDER, new File(encryption).getName());

        // The File itself is the response entity, and the content-disposition header asks the
        // client to save it as recovery.dar whatever the stored file is called. Whether the file
        // exists is not checked in this method.
        return Response.ok(file).header("content-disposition", "attachment; filename = recovery.dar").build();
}

    /**
     * This call will create the splitKey / RWPassword pair for the encryption key store operation.
     * The encryption key store will be enabled.
     *
     * @param apiVersion  Version of API being used
     * @param systemWWN The WWN of the storage system to be retrieved.
     * @param uriInfo
     * @return The key file data of the ControlEncryptionWrapper.
     * @throws BaseException The exception has a short message suited for display in a popup.
     *         In response, customers will be responsible for taking some action, such as trying again later.
     */
    @PUT
    @Path("/systems/{SystemWWN}/darencryption/enablestart")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces("application/dar")
    @RegisterLinkRelation(value = "darencryptionenablestart")
    public Response enableEncryptionStart(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            JsonActionParameters<ControlEncryptionV1> actionParams,
            @Context UriInfo uriInfo
            )
            throws BaseException {

        // Picks the operation string. Exactly EKM, compared case-sensitively with equals, gives
        // ENABLE_START_EKM; any other keyManager value gives ENABLE_START. enableEncryptionFinish
        // makes the same choice, so a client must send the same keyManager to both steps for the
        // start and finish variants to pair up.
        String operation = actionParams.getValue("keyManager")
                           .equals("EKM") ?
                           "ENABLE_START_EKM" :
                           "ENABLE_START";

        // The validator is built for CONTROL_ENCRYPTION_ENABLE with the same base URI, token and
        // WWN as the logic call. Because throwFirstError is called before controlEncryptionStart,
        // anything it throws ends the request before the start operation is sent.
        ControlEncryptionValidator validator = new ControlEncryptionValidator(uriInfo.getBaseUri(), sessionToken, systemWWN,
                                                                              TPDOperation.CONTROL_ENCRYPTION_ENABLE, false);
        validator.throwFirstError();

        // The whole actionParams object is handed on together with the chosen operation string.
        // The returned wrapper supplies both the link target below and the key file that becomes
        // the response body.
        ControlEncryptionWrapperV1 wrapper = getLogicModule(apiVersion).controlEncryptionStart(uriInfo.getBaseUri(),
                sessionToken,
                systemWWN,
                actionParams,
                operation);

        // Attaches a PUT link under the darencryptionenablefinish relation, the value registered
        // on enableEncryptionFinish, to the wrapper, keyed by the WWN. This pairs the start step
        // with its finish endpoint.
        HypermediaUtil.addLinkRelationWithMethod("darencryptionenablefinish",
                                                 "system",
                                                 "systemservice",
                                                 "darencryptionenablefinish",
                                                 "PUT",
                                                 "",
                                                 uriInfo,
                                                 wrapper,
                                                 systemWWN
                                                 );

        // Only the wrapper's key file is used as the body, sent under the application/dar media
        // type declared on this method.
        return okResponse(wrapper.getKeyFile());
    }

    /**
     * Send a request to enable the encryption key store.
     *
     * @param apiVersion  Version of API being used
     * @param systemWWN The WWN of the storage system to be retrieved.
     * @param actionParams keyManager set to EKM selects the EKM variant of the operation.
     * @param uriInfo
     * @return The status of the task.
     * @throws BaseException The short message in the exception is suited for display in a popup.
     * In response, customers will be responsible for taking some action,
     * such as trying again later.
     */
    @PUT
    @Path("/systems/{SystemWWN}/darencryption/enablefinish")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "darencryptionenablefinish")
    public Response enableEncryptionFinish(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            JsonActionParameters<ControlEncryptionV1> actionParams,
            @Context UriInfo uriInfo
            )
            throws BaseException {
        // Mirrors the choice in enableEncryptionStart: EKM gives ENABLE_FINISH_EKM and anything
        // else gives ENABLE_FINISH. keyManager is the only value from actionParams this method
        // reads.
        String operation = actionParams.getValue("keyManager")
                .equals("EKM") ?
                "ENABLE_FINISH_EKM" :
                "ENABLE_FINISH";
        // The finish step runs no validator and sends only the base URI, token, WWN and operation
        // string to the logic module; actionParams itself is not passed.
        ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).controlEncryptionFinish(uriInfo.getBaseUri(),
                                                                                                  sessionToken,
                                                                                                  systemWWN,
                                                                                                  operation
                                                                                                  );
        // The reply is built with acceptedResponse from the application task and its task URI, not
        // from a synchronously produced result body.
        return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
    }

    /**
     * Create the splitKey and RWPassword pair for the rekey operation.
     *
     * @param apiVersion  Version of API being used
     * @param systemWWN The WWN of the storage system to be retrieved.
     * @param uriInfo
     * @return The key file data.
     * @throws BaseException The short message in the exception is suited for display in a popup.
     * In response, customers will be responsible for taking some action.
     */
    @PUT
    @Path("/systems/{SystemWWN}/darencryption/rekeystart")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces("application/dar")
    @RegisterLinkRelation(value = "darencryptionrekeystart")
    public Response rekeyEncryptionStart(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            JsonActionParameters<ControlEncryptionV1> actionParams,
            @Context UriInfo uriInfo
            )
            throws BaseException {

        // Rekey start always uses the fixed REKEY_START operation whatever keyManager holds. This
        // method constructs no ControlEncryptionValidator before the start call.
        ControlEncryptionWrapperV1 wrapper = getLogicModule(apiVersion).controlEncryptionStart(uriInfo.getBaseUri(),
                sessionToken,
                systemWWN,
                actionParams,
                "REKEY_START");

        // Links the wrapper to the darencryptionrekeyfinish relation with PUT, the value
        // registered on rekeyEncryptionFinish, keyed by the WWN.
        HypermediaUtil.addLinkRelationWithMethod("darencryptionrekeyfinish",
                                                 "system",
                                                 "systemservice",
                                                 "darencryptionrekeyfinish",
                                                 "PUT",
                                                 "",
                                                 uriInfo,
                                                 wrapper,
                                                 systemWWN
                                                 );

        // As in the enable flow, only the key file is returned, as an application/dar body.
        return okResponse(wrapper.getKeyFile());
    }

    /**
     * Send a request to complete the rekey operation.
     *
     * @param apiVersion  Version of API being used
     * @param systemWWN The WWN of the storage system to be retrieved.
     * @param uriInfo
     * @return The status of the task.
     * @throws BaseException The short message in the exception is suited for display in a popup.
     * In response, customers will be responsible for taking some action,
     * such as trying again later.
     */
    @PUT
    @Path("/systems/{SystemWWN}/darencryption/rekeyfinish")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "darencryptionrekeyfinish")
    public Response rekeyEncryptionFinish(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo
            )
            throws BaseException {

        // Rekey finish takes no request body and sends the fixed REKEY_FINISH operation to the
        // same controlEncryptionFinish call used by the enable flow.
        ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).controlEncryptionFinish(uriInfo.getBaseUri(),
                                                                                                  sessionToken,
                                                                                                  systemWWN,
                                                                                                  "REKEY_FINISH"
                                                                                                  );
        // Like enable finish, the client receives an accepted response referencing the application
        // task and its URI.
        return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
    }

    /**
     * Create the splitKey and RWPassword pair for the backup operation. The encrypt
     * encryption key store will be backed up.
     *
     * @param apiVersion  Version of API being used
     * @param systemWWN The WWN of the storage system to be backed up.
     * @param uriInfo
     * @return The key file data of the ControlEncryptionWrapper.
     * @throws BaseException The short message in the exception is suited for display in a popup.
     * In response, customers will be responsible for taking some action.
     */
    @PUT
    @Path("/systems/{SystemWWN}/darencryption/backupstart")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces("application/dar")
    @RegisterLinkRelation(value = "darencryptionbackupstart")
    public Response backupEncryptionStart(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            JsonActionParameters<ControlEncryptionV1> actionParams,
            @Context UriInfo uriInfo
            )
            throws BaseException {

        // Backup start uses the fixed BACKUP_START operation with the full actionParams, through
        // the same controlEncryptionStart call as enable and rekey.
        ControlEncryptionWrapperV1 wrapper = getLogicModule(apiVersion).controlEncryptionStart(uriInfo.getBaseUri(),
                sessionToken,
                systemWWN,
                actionParams,
                "BACKUP_START");

        // Links the wrapper to darencryptionbackupfinish with PUT, the relation registered on
        // backupEncryptionFinish.
        HypermediaUtil.addLinkRelationWithMethod("darencryptionbackupfinish",
                                                 "system",
                                                 "systemservice",
                                                 "darencryptionbackupfinish",
                                                 "PUT",
                                                 "",
                                                 uriInfo,
                                                 wrapper,
                                                 systemWWN
                                                 );

        // The backup key file is the only body content, sent under the application/dar media type.
        return okResponse(wrapper.getKeyFile());
    }

    /**
     * Send a request to complete the backup operation so that the encryption key store is backed up.
     *
     * @param apiVersion  Version of API being used
     * @param systemWWN The WWN of the storage system to be retrieved.
     * @param uriInfo
     * @return The response will contain no payload when succesful .
     * @throws BaseException The short message in the exception is suited for display in a popup.
     * In response, customers will be responsible for taking some action,
     * such as trying again later.
     */
    @PUT
    @Path("/systems/{SystemWWN}/darencryption/backupfinish")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "darencryptionbackupfinish")
    public Response backupEncryptionFinish(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo
            )
            throws BaseException {

        // The value returned by controlEncryptionFinish is discarded here. Unlike the enable and
        // rekey finish steps, the client receives a plain OK response with no task reference.
        getLogicModule(apiVersion).controlEncryptionFinish(uriInfo.getBaseUri(), sessionToken,
                systemWWN, "BACKUP_FINISH");

        return okResponse();
    }


    /**
     * Send a request to restore the encryption key store file.
     *
     * @param apiVersion  Version of API being used
     * @param systemWWN The WWN of the storage system to be retrieved.
     * @param password passphrase to be applied to the encryption store file.
     * @param backupFile the encryption key store file contents to validate with.
     * @return The status of the task.
     * @throws BaseException The short message in the exception is suited for display in a popup.
     * In response, the user will be responsible for intervening.
     */
    @POST
    @Path("/systems/{SystemWWN}/darencryption/restore")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation(value = "darencryptionrestorekeystore")
    public Response restoreEncryptionKeyStore(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("X_HP-PASSWORD") String password,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo,
            MultipartFormDataInput backupFile
            )
            throws BaseException {

        // The multipart form is read as a map from form field name to its parts. Only the field
        // named file is used later.
        Map<String, List<InputPart>> uploadForm = backupFile.getFormDataMap();
        List<InputPart> inputParts;
        String keyFileContents = null;

        // Both an empty form and a form without a file field are rejected. For example, a form
        // holding only a field named data has size 1 but get("file") is null, so it still fails
        // with status 400 and the extended message key System.Encryption.restoreMissingFileInForm
        // with no arguments.
        if ( uploadForm.size() < 1 || uploadForm.get("file") == null ) {
            logger.error("restoreEncryptionKeyStore called with no file in upload form.");
            String defaultMsg = "Error processing system encryption restore. missing file in upload request.";
            BaseException be = new BaseException(defaultMsg, 400);
            be.setExtendedErrorMessage("System.Encryption.restoreMissingFileInForm", new String[] { });
            throw( be );
        }

        try {
            inputParts = uploadForm.get("file");
            // Only the first part under file is read, and any further parts are ignored. An empty
            // part list would make get(0) throw IndexOutOfBoundsException, which is not an
            // IOException and so is not mapped by the catch below.
            InputPart inputPart = inputParts.get(0);
            InputStream inputStream = inputPart.getBody(InputStream.class, null);
            // Closing the InputStreamReader also closes the stream it wraps. The body is then
            // requested a second time, and only that second stream is actually read.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            inputStreamReader.close();
            inputStream = inputPart.getBody(InputStream.class, null);
            // IOUtils.toByteArray reads the whole upload into memory. The bytes are then decoded
            // by new String(bytes) with the platform default charset.
            byte [] bytes = IOUtils.toByteArray(inputStream);
            inputStream.close();
            keyFileContents = new String(bytes);
        } catch (IOException e) {
            // Any IOException from getBody or from reading becomes a 400 BaseException that keeps
            // the cause. Its extended message key System.Encryption.restoreErrorReadingFile gets
            // the exception message as its single argument.
            logger.error("Exception reading file in upload form while processing POST encryption restore request: " + e);
            String defaultMsg = "Error reading restore file. " + e.getMessage();
            BaseException be = new BaseException(defaultMsg, 400, e);
            be.setExtendedErrorMessage("System.Encryption.restoreErrorReadingFile", new String[] { e.getMessage() });
            throw(be);
        }

        // The restore request is assembled from the path WWN, the X_HP-PASSWORD header and the
        // decoded file text. The password is null if that header was not sent.
        ControlEncryptionWrapperV1 encryptionWrapper = new ControlEncryptionWrapperV1();
        encryptionWrapper.setSystemWWN(systemWWN);
        encryptionWrapper.setPassword(password);
        encryptionWrapper.setKeyFile(keyFileContents);

        // The restore runs as an application task, and the client receives an accepted response
        // carrying that task and its URI, the same shape used by the enable and rekey finish
        // steps.
        ApplicationTaskResponse taskResponse = getLogicModule(apiVersion).controlEncryptionRestore(uriInfo.getBaseUri(),
                sessionToken,
                systemWWN,
                encryptionWrapper
                );

        return acceptedResponse(taskResponse.getApplicationTask(), taskResponse.getTaskURI());
    }
}
