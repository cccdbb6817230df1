/*
 * Serves physical-disk views over JAX-RS: disk lists (all, per system, per cage), a single disk,
 * an overview of available disks, start and stop locate actions, locate dialog data and a map
 * index. Read endpoints resolve the user's disk capacity unit and fetch view objects from the
 * PhysicalDiskViewLogic picked by the X-API-Version header. Disk-list endpoints then filter with
 * ChrpFilter and add details, action and parent links to each member before building the response.
 * Action links point back at relations this class registers, so each disk advertises either its
 * start-locate or its stop-locate endpoints. When the session's no-extra-fields flag is set, all
 * links except the self link are left out.
 */
package com.hp.tpd.system.uiview.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.logic.interfaces.PhysicalDiskViewLogic;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.DiskOverviewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.PhysicalDiskViewV1;
import com.hp.tpd.system.uiview.v1.model.system.LocalizedDeviceType;
import com.tpd.inform.api.TPDOperation;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/physicaldiskviewservice")
@RegisterService("physicaldiskviewservice")
public class PhysicalDiskViewRestV1 extends ServerResource {

    /**
     * Holds no state; each request resolves its logic module through getLogicModule, so one
     * instance can serve any API version.
     */
    public PhysicalDiskViewRestV1() throws LogicModuleNotFoundException {
    }

    /**
     * Resolves the PhysicalDiskViewLogic for the caller's X-API-Version header value; a lookup
     * failure surfaces as a BaseException from whichever endpoint called it.
     */
    private PhysicalDiskViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, PhysicalDiskViewLogic.class);
    }

    /**
     * Adds navigation links built from the disk's system WWN and UID; the same two values fill the
     * path of the physicaldisk relation that getSystemSinglePhysicalDisk registers.
     */
    private void addDetailsLinks(PhysicalDiskViewV1 wrapper, UriInfo uriInfo)
            throws BaseException {
        // Read once up front because the self link needs them even when the extra links below are
        // skipped.
        String uid = wrapper.getUID();
        String wwn = wrapper.getSystemWWN();

        // Add link to ourself
        HypermediaUtil.addLinkRelation("self", "system", "physicaldiskviewservice",
                "physicaldisk", "", uriInfo, wrapper, new String[] {
                        wwn, uid });
        // Add links for having more details of this object
        // and related objects
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            // Links the disk to its cage schematic, so the wrapper must carry a cage UID for this
            // path to be complete.
            HypermediaUtil.addLinkRelation("system", "cageviewservice",
                    "schematic", uriInfo, wrapper, new String[] {
                            wwn, wrapper.getCageUID() });

            HypermediaUtil.addLinkRelation("system", "physicaldiskviewservice",
                    "physicaldisk", uriInfo, wrapper,
                    new String[] { wwn, uid });
        }
    }

    /**
     * Offers locate actions only for disks on systems in authorizedForLocate. The disk's current
     * locate state picks exactly one pair: either stop links or start links, never both.
     */
    private void addActionLinks(PhysicalDiskViewV1 wrapper, UriInfo uriInfo,
            Collection<String> authorizedForLocate) throws BaseException {

        // Add links for actions that we can do on the native
        // object ( in this case only the locate/stoplocate action )
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            String uid = wrapper.getUID();
            String wwn = wrapper.getSystemWWN();
            // Membership is checked against the disk's system WWN, so the collection must hold
            // WWNs; an empty collection means no action links for any disk.
            if (authorizedForLocate.contains(wwn)) {
                // Example: a disk on system W whose locate is already on gets a PUT link to
                // stopLocateDiskMagazine and a GET link to getDialogDataForStopLocateDiskMagazine;
                // with locate off, it gets the startlocate pair instead.
                if (wrapper.getLocateEnabled()) {
                    // The relation name and the HTTP method given here must match the
                    // @RegisterLinkRelation and @PUT on stopLocateDiskMagazine.
                    HypermediaUtil.addLinkRelationWithMethod("stoplocatediskmagazine",
                            "system", "physicaldiskviewservice", "stoplocatediskmagazine",
                            "PUT", "", uriInfo, wrapper, new String[] { wwn, uid });
                    HypermediaUtil.addLinkRelation("system", "physicaldiskviewservice",
                            "stoplocatedialogdatadiskmagazine", uriInfo, wrapper, new String[] {
                                    wwn, uid });
                } else {
                    // Mirrors the stop branch, targeting locateDiskMagazine, which registers
                    // startlocatediskmagazine.
                    HypermediaUtil.addLinkRelationWithMethod("startlocatediskmagazine",
                            "system", "physicaldiskviewservice", "startlocatediskmagazine",
                            "PUT", "", uriInfo, wrapper, new String[] { wwn, uid });
                    HypermediaUtil.addLinkRelation("system", "physicaldiskviewservice",
                            "startlocatedialogdatadiskmagazine", uriInfo, wrapper,
                            new String[] { wwn, uid });
                }
            }
        }
    }

    /**
     * Adds collection-level links to the meta service's build version and available versions; it
     * is called on the built response entity, not on individual disks.
     */
    private void addHypermediaLinks(BaseHypermedia entity, UriInfo uriInfo) throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("system",
                    "metaservice", "buildversion", uriInfo, entity);
            HypermediaUtil.addLinkRelation("system",
                    "metaservice", "availableversions", uriInfo,
                    entity);
        }
    }

    /**
     * Points each disk at its parent cage using the same WWN and cage UID pair as the schematic
     * link.
     */
    private void addParentLinks(PhysicalDiskViewV1 wrapper, UriInfo uriInfo) throws BaseException {
        // Add link to the parent cage of this object
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addParent("system", "cageviewservice",
                    "cage", "", uriInfo, wrapper,
                    new String[] { wrapper.getSystemWWN(), wrapper.getCageUID() });
        }
    }

    @GET
    @Path("/physicaldisks")
    @Produces("application/json;charset=UTF-8")
    @IndexResourceForSearch(returnType = PhysicalDiskViewV1.class, category = "hw-disks", searchGroup = {
            "SSMC", "SP" })
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo)
            throws BaseException {

        // Every disk endpoint reads the same preference key, with GiB as the fallback argument, so
        // capacities are formatted consistently across the list, single-disk and dialog views.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);
        // Fetched once per request and reused for every disk below. Only this endpoint passes the
        // list through SystemUtil.filterArraysOnly; the other list endpoints use the authorized
        // systems unchanged.
        Collection<String> authorizedForLocate = SystemUtil
                .filterArraysOnly(SessionCommunicator.getAuthorizedSystems(
                        uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE));

        // This overload takes no system or cage, so it returns disks across all systems visible to
        // the session.
        List<PhysicalDiskViewV1> wrappers = getLogicModule(apiVersion).getPhysicalDisks(
                uriInfo.getBaseUri(), sessionToken, capacityUnit);

        // Eventually add hypermedia, if not NoExtra fields.
        FilterableViewCollection<PhysicalDiskViewV1> collection = new FilterableViewCollection<PhysicalDiskViewV1>(
                wrappers, PhysicalDiskViewV1.class).filter(new ChrpFilter(uriInfo));
        // Only this endpoint declares deviceTypeAndRpm as a filterable enum, with the
        // LocalizedDeviceType values as its choices.
        collection.addFilterableEnum("deviceTypeAndRpm", LocalizedDeviceType.values());

        // The three helpers touch separate link sets, so their order here does not change the
        // result; each one reads the no-extra-fields flag on its own.
        for (PhysicalDiskViewV1 wrapper : collection.getMembers()) {
            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizedForLocate);
            addParentLinks(wrapper, uriInfo);
        }

        // The response must be built before the collection-level links are added, because those
        // links attach to the response entity.
        Response resp = buildResponse(collection, uriInfo);

        // The cast assumes buildResponse wraps the collection in a BaseHypermedia entity; any
        // other entity type would throw ClassCastException.
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);

        return resp;
    }

    @GET
    @Path("/systems/{SystemWWN}/physicaldisks")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemdisksview")
    public Response getSystemDisks(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        // Same capacity preference and GiB fallback as the other disk reads.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);
        // Used as returned, so addActionLinks matches the disk WWNs against every authorized
        // system.
        Collection<String> authorizedForLocate = SessionCommunicator.getAuthorizedSystems(
                uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE);

        // Narrows the query to one system by its WWN path segment.
        List<PhysicalDiskViewV1> wrappers = getLogicModule(apiVersion).getPhysicalDisks(
                uriInfo.getBaseUri(), sessionToken, systemWWN, capacityUnit);

        // The same filter-then-link sequence as getAll, but with no deviceTypeAndRpm enum
        // registered.
        FilterableViewCollection<PhysicalDiskViewV1> collection = new FilterableViewCollection<PhysicalDiskViewV1>(
                wrappers, PhysicalDiskViewV1.class).filter(new ChrpFilter(uriInfo));

        for (PhysicalDiskViewV1 wrapper : collection.getMembers()) {
            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizedForLocate);
            addParentLinks(wrapper, uriInfo);
        }

        Response resp = buildResponse(collection, uriInfo);

        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);

        return resp;
    }

    @GET
    @Path("/systems/{SystemWWN}/cages/{CageUID}/physicaldisks")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemcagedisksview")
    public Response getSystemDisksForCage(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String cageUID, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);
        Collection<String> authorizedForLocate = SessionCommunicator.getAuthorizedSystems(
                uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE);

        // Passes both the system WWN and the cage UID, so only disks in that cage come back.
        List<PhysicalDiskViewV1> wrappers = getLogicModule(apiVersion).getPhysicalDisks(
                uriInfo.getBaseUri(), sessionToken, systemWWN, cageUID, capacityUnit);

        FilterableViewCollection<PhysicalDiskViewV1> collection = new FilterableViewCollection<PhysicalDiskViewV1>(
                wrappers, PhysicalDiskViewV1.class).filter(new ChrpFilter(uriInfo));

        for (PhysicalDiskViewV1 wrapper : collection.getMembers()) {
            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizedForLocate);
            addParentLinks(wrapper, uriInfo);
        }

        Response resp = buildResponse(collection, uriInfo);

        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);

        return resp;
    }

    @GET
    @Path("/systems/{SystemWWN}/physicaldisks/{diskUId}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("physicaldisk")
    public Response getSystemSinglePhysicalDisk(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("diskUId") String diskUid, @Context UriInfo uriInfo)
            throws BaseException {

        // Resolved even for one disk, so a single disk reports capacity in the same unit as the
        // lists.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);
        Collection<String> authorizedForLocate = SessionCommunicator.getAuthorizedSystems(
                uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE);

        // Returns one view object, so ChrpFilter is not applied; only per-disk links are added,
        // not the collection-level meta links.
        PhysicalDiskViewV1 wrapper = getLogicModule(apiVersion).getPhysicalDisk(
                uriInfo.getBaseUri(), sessionToken, systemWWN, diskUid, capacityUnit);

        addDetailsLinks(wrapper, uriInfo);
        addActionLinks(wrapper, uriInfo, authorizedForLocate);
        addParentLinks(wrapper, uriInfo);

        // The representation is built from uriInfo and only its object goes into the 200 response.
        ObjectRepresentation<PhysicalDiskViewV1> representation = new ObjectRepresentation<PhysicalDiskViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Path("/availabledisks")
    @Produces("application/json;charset=UTF-8")
    public Response getAvailable(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @Context UriInfo uriInfo)
            throws BaseException {

        // Takes neither a capacity unit nor the locate authorization list, since these overview
        // entries get no action links.
        List<DiskOverviewV1> wrappers = getLogicModule(apiVersion).getDiskOverview(
                uriInfo.getBaseUri(), sessionToken);

        // No hypermedia is added here, so the overview entries carry only their data.
        // There's no need for extrafields for available disks, thus there's no need to add hypermedia to resp here.

        return buildResponse(wrappers, DiskOverviewV1.class, uriInfo);
    }

    @PUT
    @Path("/systems/{SystemWWN}/physicaldisks/{diskUId}/locate")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatediskmagazine")
    public Response locateDiskMagazine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, LocateWrapper parameter,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("diskUId") String diskUid, @Context UriInfo uriInfo)
            throws BaseException {

        // The LocateWrapper body is passed to the logic module as is; any checks on it happen
        // there.
        ApplicationTaskResponse response = getLogicModule(apiVersion).locateDiskMagazine(
                uriInfo.getBaseUri(), sessionToken, systemWWN, diskUid,
                parameter);

        // Answers 202 Accepted with the application task and its URI, so the client follows up on
        // the task rather than getting the final state here.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @PUT
    @Path("/systems/{SystemWWN}/physicaldisks/{diskUId}/stoplocate")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatediskmagazine")
    public Response stopLocateDiskMagazine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("diskUId") String diskUid, @Context UriInfo uriInfo)
            throws BaseException {

        // Unlike start locate, this takes no request body: the disk is named by the path alone.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateDiskMagazine(
                uriInfo.getBaseUri(), sessionToken, systemWWN, diskUid);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @GET
    @Path("/systems/{SystemWWN}/physicaldisks/{diskUId}"
            + "/dialogdata/locate")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatedialogdatadiskmagazine")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForLocateDiskMagazine(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("diskUId") String diskUid, @Context UriInfo uriInfo)
            throws BaseException {

        // Assert we're permitted to do these things..
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.CAGE_LOCATE);

        // The permission check above runs first, so a caller without CAGE_LOCATE rights fails
        // before any logic call is made.
        CageComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStartLocateDiskMagazine(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, diskUid);

        String magazine = wrapper.getComponentName();
        // A null or empty component name means the disk has no magazine to light. Example: for a
        // disk whose id is 42, this branch throws CANT_LOCATE_VACATED_DISK with "42" as its
        // argument.
        if (null == magazine || magazine.isEmpty()) {

            // The capacity unit and the full disk view are fetched only on this error path, to get
            // the numeric disk id for the message.
            CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                    "dataformat-capacitydisplay-disks",
                    CapacityUnit.GiB);

            PhysicalDiskViewV1 disk = getLogicModule(apiVersion).getPhysicalDisk(
                    uriInfo.getBaseUri(), sessionToken, systemWWN, diskUid, capacityUnit);

            // The long disk id is boxed and turned into a decimal string so it can be used as a
            // message argument.
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.CANT_LOCATE_VACATED_DISK", Long.valueOf(
                            disk.getDiskId()).toString());
        } else {
            ObjectRepresentation<CageComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<CageComponentLocateDialogDataViewV1>(
                    wrapper, uriInfo);
            return okResponse(representation.getObject());
        }
    }

    @GET
    @Path("/systems/{SystemWWN}/physicaldisks/{diskUId}"
            + "/dialogdata/stoplocate")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatedialogdatadiskmagazine")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForStopLocateDiskMagazine(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("diskUId") String diskUid, @Context UriInfo uriInfo)
            throws BaseException {

        // Assert we're permitted to do these things..
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.CAGE_LOCATE);

        // Needed only because getPhysicalDisk requires a unit; the dialog data itself is fetched
        // without one.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);

        PhysicalDiskViewV1 disk = getLogicModule(apiVersion).getPhysicalDisk(
                uriInfo.getBaseUri(), sessionToken, systemWWN, diskUid, capacityUnit);
        // The disk's locate state is checked before the dialog data is fetched, so no dialog is
        // returned for a disk that has no active locate.
        if (!disk.getLocateEnabled()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.NO_ACTIVE_LOCATE", Long.valueOf(
                            disk.getDiskId()).toString());
        }

        // A second logic-module lookup for the same version; it runs only after the locate check
        // has passed.
        CageComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateDiskMagazine(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, diskUid);

        ObjectRepresentation<CageComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<CageComponentStopLocateDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @GET
    @Path("/systems/{SystemWWN}/cages/{CageUID}/physicaldisks")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cagesystemdisksview")
    public Response getCageSystemDisks(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String cageUID, @Context UriInfo uriInfo)
            throws BaseException {

        // Takes the same path as getSystemDisksForCage and runs the same steps; only the
        // registered relation name differs.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);
        Collection<String> authorizedForLocate = SessionCommunicator.getAuthorizedSystems(
                uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE);

        List<PhysicalDiskViewV1> wrappers = getLogicModule(apiVersion).getPhysicalDisks(
                uriInfo.getBaseUri(), sessionToken, systemWWN, cageUID, capacityUnit);

        FilterableViewCollection<PhysicalDiskViewV1> collection = new FilterableViewCollection<PhysicalDiskViewV1>(
                wrappers, PhysicalDiskViewV1.class).filter(new ChrpFilter(uriInfo));

        // Links are added per member exactly as in the other list endpoints.
        for (PhysicalDiskViewV1 wrapper : collection.getMembers()) {
            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizedForLocate);
            addParentLinks(wrapper, uriInfo);
        }

        Response resp = buildResponse(collection, uriInfo);

        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);

        return resp;
    }

    @GET
    @Produces("application/json;charset=UTF-8")
    @Path("/systems/{SystemWWN}/physicaldisks/{DiskUID}/mapindex")
    public Response getMapIndex(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("DiskUID") String diskUID,
            @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException {

        // The map index is built with capacities in the user's disk unit.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);

        // Receives the whole UriInfo instead of just the base URI, plus childLimit. Example:
        // without the query parameter, JAX-RS supplies 20; with ?childLimit=5 it passes 5.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getMapIndex(uriInfo, sessionToken,
                systemWWN, diskUID, childLimit, capacityUnit);

        // Wrapped the same way as a single disk and returned with a 200 status, with no hypermedia
        // links added.
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(
                mapIndex, uriInfo);

        return okResponse(representation.getObject());
    }
}
