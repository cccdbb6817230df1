/*
 * Serves a JAX-RS REST API for drive cages and their parts: magazines, interface cards, cooling
 * fans, power supplies, physical disks, SFPs, a schematic and a map index. It also serves dialog
 * data for the client and PUT actions that start or stop locating a part or edit a cage's
 * location. Each endpoint looks up a CageViewLogic module by the X-API-Version header and passes
 * it the base URI, the session token and the user's capacity unit. Collections are filtered with
 * ChrpFilter and wrapped by buildResponse, single objects go through ObjectRepresentation and
 * okResponse, and actions return an accepted task response. Before returning, private helpers add
 * hypermedia links to the views. Action links are added only for systems the session is authorized
 * on; endpoints that add cage action links first build one authorization map per request and pass
 * it to the helpers.
 */
package com.hp.tpd.system.uiview.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.ListCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.logic.util.SystemUtils;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.representations.ObjectViewRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.logic.interfaces.CageViewLogic;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.PowerSupplyViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentType;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageCoolingFanViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageEditDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageInterfaceCardSfpSchematicViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageInterfaceCardViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageMagazineViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageOverviewViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CagePhysicalDiskViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CagePowerSupplyViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageSchematicViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageSfpViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageViewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.PhysicalDiskViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsSchematicViewV1;
import com.hp.tpd.system.web.v1.model.EditCageLocationWrapper;
import com.tpd.inform.api.TPDOperation;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Every endpoint path below is relative to /cageviewservice. The name registered here is the same
 * service string the link helpers pass as the target of cage links, so the two must stay equal.
 */
@Path("/cageviewservice")
@RegisterService("cageviewservice")
public class CageViewRestV1 extends ServerResource
{

    /**
     * The constructor holds no state. The logic module is looked up per call in getLogicModule
     * rather than kept in a field, so one instance can serve requests carrying different API
     * versions.
     */
    public CageViewRestV1() throws LogicModuleNotFoundException
    {
        super();
    }

    /**
     * The logic implementation is chosen by the X-API-Version header value.
     */
    private CageViewLogic getLogicModule(String apiVersion) throws BaseException
    {
        // Delegates to the static lookup on ServerResource, keyed by the header value and the
        // CageViewLogic interface. Nothing is cached here, so each call repeats the lookup;
        // getDialogDataForStopLocateDriveCage, for example, calls it twice in one request.
        return ServerResource.getLogicModule(apiVersion, CageViewLogic.class);
    }

    /**
     * Adds relevant links to relations the Cage item and lowers levels
     *
     * @param wrapper
     *            - add details to this cage
     * @param uriInfo
     *            - context information
     */
    private void addDetailsLinks(CageViewV1 wrapper, UriInfo uriInfo) throws BaseException
    {
        // add self link
        String uid = wrapper.getUID();
        // The system WWN and cage UID come from the wrapper, so the links point at the system and
        // cage the logic module reported, not at the request's path parameters.
        String wwn = wrapper.getSystemWWN();
        // The self link is added before the NoExtraFields check, so a cage keeps its self link
        // even when the session asks for no extra fields.
        HypermediaUtil.addLinkRelation("self", "system", "cageviewservice", "cage", "", uriInfo,
                wrapper, wwn, uid);

        // The flag is read from the shared per-session data store on every call. When it is set,
        // the method returns here and the self link is the only link left on the cage.
        if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return;
        }

        // Each relation name equals a @RegisterLinkRelation value on an endpoint of this class.
        // For example, "magazines" is registered on getDriveCageMagazines and "schematic" on
        // getSchematic. The WWN and UID fill the {SystemWWN} and {CageUID} segments in that order,
        // so a new cage sub-endpoint needs a matching line here to be discoverable.
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "cage", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "overview", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "magazines", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "interfacecards", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "powersupplies", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "cagecoolingfans", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "physicaldisks", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "schematic", uriInfo, wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("system", "cageviewservice", "sfps", uriInfo, wrapper, wwn, uid);
    }

    /**
     * Adds relevant links to actions on the Cage item
     *
     * @param wrapper
     *            - add details to this cage
     * @param uriInfo
     *            - context information
     */
    private void addActionLinks(CageViewV1 wrapper, UriInfo uriInfo, Map<TPDOperation, Collection<String>> authorizationsMap)
            throws BaseException
    {

        // The check comes first, so when extra fields are off the authorization map is not even
        // read and the cage carries no action links.
        if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return;
        }

        String uid = wrapper.getUID();
        String wwn = wrapper.getSystemWWN();
        // Authorization is per system: a cage gets action links only if its own WWN is in the list
        // for that operation. get() relies on makeAuthorizationsMap having put both keys; for a
        // key that was never put, get would return null and contains would throw a
        // NullPointerException.
        boolean authorizedForLocate = authorizationsMap.get(TPDOperation.CAGE_LOCATE).contains(wwn);
        boolean authorizedForModify = authorizationsMap.get(TPDOperation.CAGE_MODIFY).contains(wwn);

        // Modify rights produce a pair of links: the PUT that edits the location (registered on
        // editCageLocation) and the GET for its dialog data.
        if (authorizedForModify) {
            HypermediaUtil.addLinkRelationWithMethod("editcagelocation", "system", "cageviewservice", "editcagelocation", "PUT",
                    "", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "cageviewservice", "editcagelocationdialogdata", uriInfo, wrapper, wwn, uid);
        }

        if (authorizedForLocate) {
            // Only one locate pair is offered, chosen by the cage's current state. For example, a
            // cage with locate enabled gets stoplocatecage and stoplocatecagedialogdata and no
            // start link; a cage that is not locating gets the startlocatecage pair instead.
            if (wrapper.getLocateEnabled()) {
                HypermediaUtil.addLinkRelationWithMethod("stoplocatecage", "system", "cageviewservice", "stoplocatecage", "PUT",
                        "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "cageviewservice", "stoplocatecagedialogdata", uriInfo, wrapper, wwn, uid);
            } else {
                HypermediaUtil.addLinkRelationWithMethod("startlocatecage", "system", "cageviewservice", "startlocatecage", "PUT",
                        "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "cageviewservice", "startlocatecagedialogdata", uriInfo, wrapper, wwn,
                        uid);
            }
        }
    }

    /**
     * Applied to the collection envelope, not to its members, so the metaservice links appear once
     * per response.
     */
    private void addHypermediaLinks(BaseHypermedia entity, UriInfo uriInfo) throws BaseException
    {
        if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return;
        }

        // No WWN or UID is passed, so these links carry no system or cage path values.
        HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, entity);
        HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo, entity);
    }

    /**
     * Adds relevant parent links for Cages
     *
     * @param wrapper
     *            - add parent links to this Cage
     * @param uriInfo
     *            - context information
     */
    private void addParentLinks(CageViewV1 wrapper, UriInfo uriInfo) throws BaseException
    {
        // The parent links are suppressed together with the other extra fields, so a cage in a
        // minimal response cannot navigate back to its system.
        if (ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return;
        }

        // The parent is the system view for the cage's own WWN. The second link is labelled
        // "cagesystemdisksview" and targets the physical disk service, with the WWN and cage UID
        // filling its path in that order.
        HypermediaUtil.addParent("system", "systemviewservice", "system", "", uriInfo, wrapper, wrapper.getSystemWWN());
        HypermediaUtil.addLinkRelation("cagesystemdisksview", "system", "physicaldiskviewservice", "systemcagedisksview", "",
                uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getUID());
    }

    /**
     * Produces a map of logic module operations to the systems with which the current user is allowed to perform them.
     */
    private Map<TPDOperation, Collection<String>> makeAuthorizationsMap(UriInfo uriInfo, String sessionToken)
            throws BaseException
    {
        // A fresh map is built per request from five SessionCommunicator calls, each made with the
        // base URI and the session token. Callers build it once and reuse it for every member of a
        // collection instead of asking per cage.
        Map<TPDOperation, Collection<String>> authorizationsMap = new HashMap<>();
        authorizationsMap.put(TPDOperation.CAGE_LOCATE,
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE));
        authorizationsMap.put(TPDOperation.CAGE_MODIFY,
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_MODIFY));
        // UNKNOWN holds the systems the session can access at all, taken from getAccessibleSystems
        // rather than from an operation-specific authorization query.
        authorizationsMap.put(TPDOperation.UNKNOWN,
                SessionCommunicator.getAccessibleSystems(uriInfo.getBaseUri(), sessionToken));
        /* Locate and modify operations related to controller nodes */
        authorizationsMap.put(TPDOperation.NODE_LOCATE,
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE));
        // The node entries are read later by addNodeLocateLinks, which, like addActionLinks and
        // the schematic helpers, indexes this map without a null check. Any key a helper reads
        // must therefore be put here.
        authorizationsMap.put(TPDOperation.NODE_BATT_MODIFY,
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_MODIFY));

        // The map is used only within the request that built it, so authorization changes take
        // effect on the next request.
        return authorizationsMap;
    }

    /**
     * Get all cages for all systems.
     *
     * @param sessionToken
     *            - session token
     * @param listUID
     *            - optional param to only return cages from a users list of UIDs.
     * @param uriInfo
     *            - details of the http request
     * @return Cage resource
     * @throws BaseException
     */
    @Path("/cages")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @IndexResourceForSearch(returnType = CageViewV1.class, category = "hw-drive-cages", searchGroup = { "SSMC", "SP" })
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("listUID") String listUID, @Context UriInfo uriInfo) throws BaseException
    {

        // Get the user preference format
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        // The map is built before the cages are fetched and is shared by every member's
        // addActionLinks call below.
        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        // Cages from all systems are fetched with capacities in the user's preferred unit. The
        // preference key is the system-level one, and GiB is used when the user has set none.
        List<CageViewV1> wrappers = getLogicModule(apiVersion).getCages(uriInfo.getBaseUri(), sessionToken, capacityUnit);

        // listUID is optional. When the query parameter is absent, all cages are kept. When it is
        // present, including as an empty string, ListCommunicator narrows the list using the
        // request URI and that list id.
        if (listUID != null) {
            wrappers = ListCommunicator.getList(uriInfo.getRequestUri(), listUID, wrappers);
        }

        // The request's query filtering is applied before any links are built, so cages the filter
        // drops get no link work.
        FilterableViewCollection<CageViewV1> collection = new FilterableViewCollection<>(wrappers, CageViewV1.class)
                .filter(new ChrpFilter(uriInfo));
        // The helpers run in the same order for each member: details and self links, then action
        // links, then parent links. Each one checks the NoExtraFields flag on its own.
        for (CageViewV1 wrapper : collection.getMembers()) {
            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizationsMap);
            addParentLinks(wrapper, uriInfo);
        }

        // The cast assumes buildResponse's entity is a BaseHypermedia. The metaservice links go on
        // that envelope, not on the cages.
        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);

        return resp;
    }

    /**
     * Gets a single Cage item specified by CageUID.
     *
     * @param sessionToken
     *            - session token
     * @param cageUID
     *            - the cage UID to lookup
     * @param uriInfo
     *            - context info
     * @return Moved response redirecting to the cage within its system.
     * @throws BaseException
     */
    @Path("/cages/{CageUID}")
    @GET()
    @Produces("application/json;charset=UTF-8")
    public Response getCageByUID(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("CageUID") String cageUID, @Context UriInfo uriInfo) throws BaseException
    {

        // Get the user preference format
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        // The cage is looked up by UID alone, without a system WWN, so the logic module resolves
        // which system holds it. The capacity unit is fetched only because getCage requires one.
        CageViewV1 wrapper = getLogicModule(apiVersion).getCage(uriInfo.getBaseUri(), sessionToken, cageUID, capacityUnit);
        // Builds the URI of getSystemSingleCage from this method's name and the target's, filling
        // in the WWN reported by the cage and the same UID. For example, /cages/X becomes
        // /systems/{wwn}/cages/X.
        String redirect = getRedirectString(uriInfo, getClass(), "getCageByUID", "getSystemSingleCage", wrapper.getSystemWWN(),
                cageUID);
        // The response is a redirect only. No links and no authorization map are built here; the
        // client gets them from the target endpoint.
        return movedResponse(redirect);
    }

    /**
     * Get all cages for a single system.
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - get cages for system with this WWN
     * @param uriInfo
     *            - details of the http request
     * @return Cage resource
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemcagesview")
    public Response getSystemCages(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException
    {

        // Same preference key and default unit as getAll, so the list and single-cage views show
        // capacities alike.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        // Built once and shared by all cages of this system below.
        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);
        // This getCages overload takes the path WWN, so only that system's cages are fetched;
        // unlike getAll, there is no listUID narrowing.
        List<CageViewV1> wrappers = getLogicModule(apiVersion).getCages(uriInfo.getBaseUri(), sessionToken, systemWWN,
                capacityUnit);

        // Same filter, link and envelope pipeline as getAll.
        FilterableViewCollection<CageViewV1> collection = new FilterableViewCollection<>(wrappers, CageViewV1.class)
                .filter(new ChrpFilter(uriInfo));
        for (CageViewV1 wrapper : collection.getMembers()) {
            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizationsMap);
            addParentLinks(wrapper, uriInfo);
        }

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);

        return resp;
    }

    /**
     * Gets a single Cage item within a single system.
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN
     * @param cageUid
     *            - cage id within the system
     * @param uriInfo
     *            - context info
     * @return The cage with the specified UID
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cage")
    public Response getSystemSingleCage(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("CageUID") String cageUid,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Uses the system-level capacity preference like the cage lists, unlike the component
        // endpoints, which use the cages key.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        // A single cage still needs the full map, because addActionLinks reads both the locate and
        // the modify entries.
        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        // This overload takes both the WWN and the cage UID, so the cage is looked up within the
        // given system.
        CageViewV1 wrapper = getLogicModule(apiVersion).getCage(uriInfo.getBaseUri(), sessionToken, systemWWN, cageUid,
                capacityUnit);
        // The same three helpers run as for collection members, so a cage looks the same alone or
        // in a list. No metaservice links are added here.
        addDetailsLinks(wrapper, uriInfo);
        addActionLinks(wrapper, uriInfo, authorizationsMap);
        addParentLinks(wrapper, uriInfo);

        // A single object is returned through an ObjectRepresentation, whose getObject() result is
        // the response body.
        ObjectRepresentation<CageViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * The overview is returned without any links or authorization checks in this method.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/overview")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("overview")
    public Response getDriveCageOverview(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // The component-level preference key is used here, so overview capacities follow the cages
        // setting and not the system one.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // Unlike the other lookups, this one passes the request URI rather than the base URI to
        // the logic module.
        CageOverviewViewV1 wrapper = getLogicModule(apiVersion).getCageOverview(uriInfo.getRequestUri(), sessionToken, systemWWN,
                driveCageUID, capacityUnit);
        // Passed to okResponse as the view representation itself, not through getObject() as in
        // the single-object endpoints.
        ObjectViewRepresentation<CageOverviewViewV1> representation = new ObjectViewRepresentation<>(wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * Gets the schematic view for a drivecage via method specified by parameters passed via URI
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Schematic view of the drive cage
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/schematic")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("schematic")
    public Response getSchematic(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // The system-level capacity preference applies to the whole schematic, including its
        // embedded disks and parts.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        // Needed below for the embedded cage's actions, the node locate links and the cage power
        // supply checks.
        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        // The schematic bundles the cage, its node pair or fans and cards, power supplies,
        // magazines, disks, ports and SFP connections.
        CageSchematicViewV1 wrapper = getLogicModule(apiVersion).getDriveCageSchematic(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, capacityUnit);
        // Without a schematic, the wrapper is returned as fetched, with no links at all.
        if (wrapper.hasSchematic()) {
            // Picks the first non-null node of the pair. For example, a pair [null, nodeB] yields
            // nodeB's UID, and a null pair yields null, which selects the fan and interface card
            // branch below. Reaching index 1 assumes the pair has at least two slots.
            String controllerNodeUID = null;
            if ((wrapper.getNodePair() != null) && (wrapper.getNodePair()[0] != null)) {
                controllerNodeUID = wrapper.getNodePair()[0].getUID();
            } else if ((wrapper.getNodePair() != null) && (wrapper.getNodePair()[1] != null)) {
                controllerNodeUID = wrapper.getNodePair()[1].getUID();
            }

            // A non-null node UID means the cage holds controller nodes. The node power supplies
            // are then linked to that node, the nodes get locate links, and the node ports get
            // self links; otherwise fans and interface cards get their locate links.
            if (controllerNodeUID != null) {
                // PSU is a sub resource of controller node
                addNodePowerSupplyLinks(wrapper, uriInfo, sessionToken, controllerNodeUID);

                // add locate links to ctrl nodes
                addNodeLocateLinks(wrapper, uriInfo, sessionToken, authorizationsMap);

                // Port self links use the path's system WWN and each port's own UID. Null entries
                // in the port array are skipped.
                for (PortsSchematicViewV1 port : wrapper.getNodePorts()) {
                    if (port != null) {
                        HypermediaUtil.addLinkRelation("self", "system", "portsviewservice", "port",
                                "", uriInfo, port, systemWWN, port.getUID());
                    }
                }

            } else { // No controller nodes, show FANs & IFCs instead
                // add locate links to fans
                addCoolingFanLocateLinks(wrapper, uriInfo, sessionToken);

                // add locate links to ifcards
                addInterfaceCardLocateLinks(wrapper, uriInfo, sessionToken);
            }

            // Add links to the cages and nodes the SFPs are connected to
            if (wrapper.getDpPortConnections() != null) {
                // An SFP can get a connectedcage link, a connectednode link, both, or neither,
                // depending on which connected UIDs are set.
                CageInterfaceCardSfpSchematicViewV1[] sfps = wrapper.getDpPortConnections();
                // Each entry is null-checked before either link is added.
                if (sfps != null) {
                    // SFP links are added in both branches of the node check above.
                    for (CageInterfaceCardSfpSchematicViewV1 sfp : sfps) {
                        if ((sfp != null) && (sfp.getConnectedCageUID() != null)) {

                            // The connected cage is addressed within the path's system, through
                            // the same "cage" relation as getSystemSingleCage.
                            HypermediaUtil.addLinkRelation("connectedcage", "system", "cageviewservice",
                                    "cage", "", uriInfo, sfp, systemWWN, sfp.getConnectedCageUID());

                        }

                        if ((sfp != null) && (sfp.getConnectedNodeUID() != null)) {

                            // The connected node is addressed in the controller node service, also
                            // within the path's system.
                            HypermediaUtil.addLinkRelation("connectednode", "system",
                                    "controllernodeviewservice", "controllernode", "", uriInfo, sfp, systemWWN,
                                    sfp.getConnectedNodeUID());

                        }
                    }
                }
            }
            // add a single cage link to the schematic
            HypermediaUtil.addLinkRelation("cage", "system", "cageviewservice", "cage", "", uriInfo,
                    wrapper, systemWWN, driveCageUID);
            // add actions on the cage link from schematic
            if (wrapper.getCage() != null) {
                // The embedded cage gets the same locate/modify action links as in the cage views,
                // chosen by the same per-system map and its current locate state. This call still
                // honors NoExtraFields.
                addActionLinks(wrapper.getCage(), uriInfo, authorizationsMap);
                // add self link in schematic sub-resource
                HypermediaUtil.addLinkRelation("self", "system", "cageviewservice", "cage", "",
                        uriInfo, wrapper.getCage(), systemWWN, wrapper.getCage().getUID());
            }
            // Cage power supply links need three things: a non-null entry, hardware support for
            // locate, and CAGE_LOCATE authorization for the path's system WWN rather than the
            // supply's.
            if (wrapper.getCagePowerSupplies() != null) {
                for (CagePowerSupplyViewV1 psu : wrapper.getCagePowerSupplies()) {
                    if ((psu != null) && (psu.isLocateSupported()) && authorizationsMap
                            .get(TPDOperation.CAGE_LOCATE).contains(systemWWN)) {

                        // The path's cage UID fills the cage segment of every power supply link.
                        addPowerSupplyLocateLinks(uriInfo, psu, driveCageUID);

                    }
                }
            }

            // Runs in both branches, since magazines are listed whether or not the cage has nodes.
            addMagazineLocateLinks(wrapper, uriInfo, sessionToken, authorizationsMap);

            // Each disk gets a self link in the physical disk service, keyed by the path's system
            // WWN and the disk's own UID. Null entries are skipped.
            if (wrapper.getPhysicalDisks() != null) {
                for (PhysicalDiskViewV1 pd : wrapper.getPhysicalDisks()) {
                    if (pd != null) {
                        // These are the only links disks get here; the physical disk collection
                        // endpoint adds none.
                        HypermediaUtil.addLinkRelation("self", "system", "physicaldiskviewservice",
                                "physicaldisk", "", uriInfo, pd, systemWWN, pd.getUID());
                    }
                }
            }
        }

        // The schematic is returned directly, without an ObjectRepresentation wrapper.
        return okResponse(wrapper);
    }

    /**
     * Authorization is checked against the schematic's own WWN, which is the same for every
     * magazine, so either all non-null magazines get links or none do. All four links, start and
     * stop, are added whatever the magazine's current locate state.
     */
    private void addMagazineLocateLinks(CageSchematicViewV1 wrapper, UriInfo uriInfo, String sessionToken,
            Map<TPDOperation, Collection<String>> authorizationsMap) throws BaseException
    {
        // A missing magazine array adds nothing; null entries inside it are skipped.
        if (wrapper.getMagazines() != null) {
            String systemWWN = wrapper.getSystemWWN();
            for (CageMagazineViewV1 mag : wrapper.getMagazines()) {
                if ((mag != null) && authorizationsMap.get(TPDOperation.CAGE_LOCATE).contains(systemWWN)) {

                    // The WWN, the magazine's cage ID and its UID fill
                    // /systems/{}/cages/{}/magazines/{} for the PUT endpoints registered on
                    // startLocateMagazine and stopLocateMagazine.
                    HypermediaUtil.addLinkRelationWithMethod("startlocate", "system",
                            "cageviewservice", "startlocatecagemagazine", "PUT", "", uriInfo, mag, systemWWN, mag.getCageID(),
                            mag.getUID());
                    HypermediaUtil.addLinkRelation("startlocatedialogdata", "system",
                            "cageviewservice", "startlocatedialogdatamagazine", "", uriInfo, mag, systemWWN, mag.getCageID(),
                            mag.getUID());

                    HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system",
                            "cageviewservice", "stoplocatecagemagazine", "PUT", "", uriInfo, mag, systemWWN, mag.getCageID(),
                            mag.getUID());
                    HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system",
                            "cageviewservice", "stoplocatedialogdatamagazine", "", uriInfo, mag, systemWWN, mag.getCageID(),
                            mag.getUID());
                }
            }
        }
    }

    /**
     * Every power supply is linked to the one node UID chosen in getSchematic, so all supplies in
     * the schematic point to that node.
     */
    private void addNodePowerSupplyLinks(CageSchematicViewV1 wrapper, UriInfo uriInfo, String sessionToken,
            String controllerNodeUID) throws BaseException
    {
        PowerSupplyViewV1[] psus = wrapper.getPowerSupplies();
        /*
         * Every controller node power supply gets a link to its node; locatable ones also get dialog data and
         * start/stop locate links
         */
        boolean locateAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.NODE_LOCATE);

        // The power supply array from the wrapper is iterated directly; null entries inside it are
        // skipped.
        for (PowerSupplyViewV1 psu : psus) {
            if (psu != null) {
                HypermediaUtil.addLinkRelation("node", "system", "controllernodeviewservice",
                        "controllernode", "", uriInfo, psu, psu.getSystemWWN(), controllerNodeUID);
                // Locate authorization here is one session-wide answer computed before the loop,
                // not the per-system list used elsewhere. Each supply must also report locate
                // support.
                if (locateAuthorized && psu.isLocateSupported()) {

                    // The dialog-data links always target the controller node service, for Tornado
                    // and non-Tornado supplies alike.
                    HypermediaUtil.addLinkRelation("startlocatedialogdata", "system",
                            "controllernodeviewservice", "dialogdatastartlocatepowersupply", "", uriInfo, psu,
                            psu.getSystemWWN(), controllerNodeUID, psu.getUID());
                    HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system",
                            "controllernodeviewservice", "dialogdatastoplocatepowersupply", "", uriInfo, psu,
                            psu.getSystemWWN(), controllerNodeUID, psu.getUID());
                    // Only the PUT locate links differ by supply kind. Non-Tornado supplies use
                    // the node service with the node UID and the supply UID; Tornado supplies use
                    // this class's cage power supply endpoints, keyed by the supply's cage UID and
                    // its cage power supply UID.
                    if (!psu.isTornado()) {
                        /* Add a link to start/stop locate power supply if not a Tornado */
                        HypermediaUtil.addLinkRelationWithMethod("startlocate", "system",
                                "controllernodeviewservice", "startlocatepowersupply", "PUT", "", uriInfo, psu,
                                psu.getSystemWWN(), controllerNodeUID, psu.getUID());
                        HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system",
                                "controllernodeviewservice", "stoplocatepowersupply", "PUT", "", uriInfo, psu, psu.getSystemWWN(),
                                controllerNodeUID, psu.getUID());
                    } else {
                        /*
                         * for Tornado power supplies the Cage locate service is used
                         */
                        HypermediaUtil.addLinkRelationWithMethod("startlocate", "system",
                                "cageviewservice", "startlocatecagepowersupply", "PUT", "", uriInfo, psu, psu.getSystemWWN(),
                                psu.getCageUid(), psu.getCagePowerSupplyUid());
                        HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system",
                                "cageviewservice", "stoplocatecagepowersupply", "PUT", "", uriInfo, psu, psu.getSystemWWN(),
                                psu.getCageUid(), psu.getCagePowerSupplyUid());
                    }
                }
            }
        }
    }

    /**
     * Called only after getSchematic found a non-null node UID, which requires a non-null node
     * pair, so the array can be iterated without a check.
     */
    private void addNodeLocateLinks(CageSchematicViewV1 wrapper, UriInfo uriInfo, String sessionToken,
            Map<TPDOperation, Collection<String>> authorizationsMap) throws BaseException
    {
        ControllerNodeViewV1[] nodes = wrapper.getNodePair();

        for (ControllerNodeViewV1 node : nodes) {
            if (node != null) {
                // Every non-null node gets a self link, whatever the user's authorization.
                HypermediaUtil.addLinkRelation("self", "system", "controllernodeviewservice",
                        "controllernode", "", uriInfo, node, node.getSystemWWN(), node.getUID());
                // The check uses each node's own WWN against the NODE_LOCATE entry. A node passing
                // it gets both the locate and stop-locate actions plus both dialog links.
                if (authorizationsMap.get(TPDOperation.NODE_LOCATE).contains(node.getSystemWWN())) {

                    HypermediaUtil.addLinkRelationWithMethod("locatectrlnode", "system",
                            "controllernodeviewservice", "locatectrlnode", "PUT", "", uriInfo, node, node.getSystemWWN(),
                            node.getUID());
                    HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "dialogdatalocatectrlnode",
                            uriInfo, node, node.getSystemWWN(), node.getUID());

                    HypermediaUtil.addLinkRelationWithMethod("stoplocatectrlnode", "system",
                            "controllernodeviewservice", "stoplocatectrlnode", "PUT", "", uriInfo, node, node.getSystemWWN(),
                            node.getUID());
                    HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "dialogdatastoplocatectrlnode",
                            uriInfo, node, node.getSystemWWN(), node.getUID());
                }
            }
        }

    }

    /**
     * Fan and card links are added only when the schematic has no controller nodes.
     */
    private void addCoolingFanLocateLinks(CageSchematicViewV1 wrapper, UriInfo uriInfo, String sessionToken)
            throws BaseException
    {
        if (wrapper.getFans() != null) {

            CageCoolingFanViewV1[] fans = wrapper.getFans();

            // Check user has permissions to locate cage components and Cage supports
            // InterfaceCardLocate
            boolean auth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.CAGE_LOCATE)
                    && SystemUtils.checkCageSupportsInterfaceCardLocate(wrapper.getCage().getType().toString());

            // The authorization result is computed once, before the loop. It combines the
            // session-wide CAGE_LOCATE check with the same cage-type check used for interface
            // cards, and reading the type assumes the schematic carries its cage. Either all
            // non-null fans get links or none do.
            for (CageCoolingFanViewV1 fan : fans) {
                if ((fan != null) && auth) {

                    // The WWN, the fan's cage UID and its UID fill
                    // /systems/{}/cages/{}/coolingfans/{} for the endpoints registered on
                    // startLocateCoolingFan and stopLocateCoolingFan.
                    HypermediaUtil.addLinkRelationWithMethod("startlocate", "system",
                            "cageviewservice", "startlocatecagefan", "PUT", "", uriInfo, fan, fan.getSystemWWN(),
                            fan.getCageUID(), fan.getUID());

                    HypermediaUtil.addLinkRelation("startlocatedialogdata", "system",
                            "cageviewservice", "startlocatedialogdatafan", "", uriInfo, fan, fan.getSystemWWN(),
                            fan.getCageUID(), fan.getUID());

                    HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system",
                            "cageviewservice", "stoplocatecagefan", "PUT", "", uriInfo, fan, fan.getSystemWWN(),
                            fan.getCageUID(), fan.getUID());

                    HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system",
                            "cageviewservice", "stoplocatedialogdatafan", "", uriInfo, fan, fan.getSystemWWN(),
                            fan.getCageUID(), fan.getUID());
                }
            }
        }
    }

    /**
     * Same shape as the fan helper, but the card's cage segment comes from getCageID rather than
     * getCageUID.
     */
    private void addInterfaceCardLocateLinks(CageSchematicViewV1 wrapper, UriInfo uriInfo, String sessionToken)
            throws BaseException
    {
        if (wrapper.getInterfaceCards() != null) {

            CageInterfaceCardViewV1[] ifcs = wrapper.getInterfaceCards();

            // Check user has permissions to locate Interface Cards and Cage supports
            // InterfaceCardLocate
            boolean auth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.CAGE_LOCATE)
                    && SystemUtils.checkCageSupportsInterfaceCardLocate(wrapper.getCage().getType().toString());

            // Null cards are skipped. Since the authorization result is shared, either all cards
            // get links or none do.
            for (CageInterfaceCardViewV1 ifc : ifcs) {
                if ((ifc != null) && auth) {

                    // "startlocate" "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/startlocate"
                    HypermediaUtil.addLinkRelationWithMethod("startlocate", "system",
                            "cageviewservice", "startlocatecageifcard", "PUT", "", uriInfo, ifc, ifc.getSystemWWN(),
                            ifc.getCageID(), ifc.getUID());

                    // "startlocatedialogdata"
                    // "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/dialogdata/locate"
                    HypermediaUtil.addLinkRelation("startlocatedialogdata", "system",
                            "cageviewservice", "startlocatedialogdataifcard", "", uriInfo, ifc, ifc.getSystemWWN(),
                            ifc.getCageID(), ifc.getUID());

                    // "stoplocate" "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/stoplocate"
                    HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system",
                            "cageviewservice", "stoplocatecageifcard", "PUT", "", uriInfo, ifc, ifc.getSystemWWN(),
                            ifc.getCageID(), ifc.getUID());

                    // "stoplocatedialogdata"
                    // "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/dialogdata/stoplocate"
                    HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system",
                            "cageviewservice", "stoplocatedialogdataifcard", "", uriInfo, ifc, ifc.getSystemWWN(),
                            ifc.getCageID(), ifc.getUID());
                }
            }
        }
    }

    /**
     * Gets a collection of magazines from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Collection of magazines in the drive cage
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/magazines")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("magazines")
    public Response getDriveCageMagazines(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Component endpoints use the cages-level capacity preference rather than the system one.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.CAGE_LOCATE);

        // The magazines of one cage are fetched with capacities in the chosen unit.
        List<CageMagazineViewV1> wrappers = getLogicModule(apiVersion).getCageMagazines(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, capacityUnit);

        // Filtering happens before links are added, so links are built only for magazines kept in
        // the response.
        FilterableViewCollection<CageMagazineViewV1> collection = new FilterableViewCollection<>(wrappers,
                CageMagazineViewV1.class).filter(new ChrpFilter(uriInfo));

        // add locate links to magazines
        for (CageMagazineViewV1 wrapper : collection.getMembers()) {

            // The check uses each magazine's own WWN against the authorized list. Unauthorized
            // magazines are still returned, only without locate links.
            if (authorizedSystems.contains(wrapper.getSystemWWN())) {
                HypermediaUtil.addLinkRelationWithMethod("startlocate", "system",
                        "cageviewservice", "startlocatecagemagazine", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getCageID(), wrapper.getUID());
                HypermediaUtil.addLinkRelation("startlocatedialogdata", "system",
                        "cageviewservice", "startlocatedialogdatamagazine", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getCageID(), wrapper.getUID());

                HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice",
                        "stoplocatecagemagazine", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getCageID(),
                        wrapper.getUID());
                HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system",
                        "cageviewservice", "stoplocatedialogdatamagazine", "", uriInfo, wrapper, wrapper.getSystemWWN(),
                        wrapper.getCageID(), wrapper.getUID());
            }

        }

        // No metaservice links are added to this collection envelope, unlike the cage lists.
        return buildResponse(collection, uriInfo);
    }

    /**
     * Gets a single magazine from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param magazineUID
     *            - the target magazine
     * @param uriInfo
     *            - context info
     * @return The magazine with the specified UID
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/magazines/{MagazineUID}")
    @GET()
    @Produces("application/json;charset=UTF-8")
    public Response getDriveCageSingleMagazine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("MagazineUID") String magazineUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Capacities of the single magazine follow the cages-level preference.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The magazine is looked up by system, cage and magazine UID together.
        CageMagazineViewV1 wrapper = getLogicModule(apiVersion).getCageMagazine(uriInfo.getBaseUri(), sessionToken, systemWWN,
                driveCageUID, magazineUID, capacityUnit);

        // The representation is created before the links are added to the same wrapper object.
        ObjectRepresentation<CageMagazineViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);

        // This single-object check is the session-wide isOperationAuthorized, not the per-system
        // list the magazine collection uses.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE)) {
            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "cageviewservice",
                    "startlocatecagemagazine", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getCageID(),
                    wrapper.getUID());
            HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "cageviewservice",
                    "startlocatedialogdatamagazine", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getCageID(),
                    wrapper.getUID());

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice",
                    "stoplocatecagemagazine", "PUT", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getCageID(),
                    wrapper.getUID());
            HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "cageviewservice",
                    "stoplocatedialogdatamagazine", "", uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getCageID(),
                    wrapper.getUID());
        }

        // Returns the representation's object, which carries any locate links added above.
        return okResponse(representation.getObject());
    }

    /**
     * Get the locate dialog for a drivecage.
     *
     * @param sessionToken
     *            - session token
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/dialogdata/locate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatecagedialogdata")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForLocateDriveCage(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // The permission check runs before the logic module is consulted; the three nulls leave
        // its other arguments unset and only CAGE_LOCATE is named.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // Get dialog data
        CageLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForStartLocateDriveCage(uriInfo.getBaseUri(),
                sessionToken, systemWWN, driveCageUID);
        ObjectRepresentation<CageLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get the locate dialog for a magazine in a drive cage.
     *
     * @param sessionToken
     *            - session token
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/magazines/{MagazineUID}/dialogdata/locate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatedialogdatamagazine")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForLocateMagazine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("MagazineUID") String magazineUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Check user has permissions to locate Magazine.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // One logic method serves every cage part's start-locate dialog; the CageComponentType
        // argument chooses the kind, here MAGAZINE.
        CageComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStartLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        magazineUID, CageComponentType.MAGAZINE);

        // The dialog data goes out through the same ObjectRepresentation path as single objects.
        ObjectRepresentation<CageComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Unlike the cage stop-locate dialog, this does not check that the magazine is currently
     * locating before returning the data.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/magazines/{MagazineUID}/dialogdata/stoplocate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatedialogdatamagazine")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForStopLocateMagazine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("MagazineUID") String magazineUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Check user has permissions to locate Magazine.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // The stop-locate twin of the shared component dialog call, again selected by MAGAZINE.
        CageComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        magazineUID, CageComponentType.MAGAZINE);

        // Built and returned the same way as the start dialog.
        ObjectRepresentation<CageComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get the locate dialog for an interface card in a drive cage.
     *
     * @param sessionToken
     *            - session token
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/interfacecards/{CardUID}/dialogdata/locate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatedialogdataifcard")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForLocateIfCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("CardUID") String cardUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Check user has permissions to locate Interface Cards
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // Same shared start-locate dialog call, with the kind set to IFCARD and the card UID as
        // the component id.
        CageComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStartLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        cardUID, CageComponentType.IFCARD);

        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get the stoplocate dialog for an interface card in a drive cage.
     *
     * @param sessionToken
     *            - session token
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/interfacecards/{CardUID}/dialogdata/stoplocate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatedialogdataifcard")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForStopLocateIfCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("CardUID") String cardUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Check user has permissions to locate Interface Cards
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // Stop-locate dialog data for a card, chosen by the IFCARD kind.
        CageComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        cardUID, CageComponentType.IFCARD);

        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Fan dialogs follow the same check-then-fetch steps as the magazine and card dialogs.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/coolingfans/{FanUID}/dialogdata/locate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatedialogdatafan")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForLocateCoolingFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @PathParam("FanUID") String fanUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Permission is checked on CAGE_LOCATE, the same operation as for the other cage parts.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // The kind is set to FAN and the fan UID is passed as the component id.
        CageComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStartLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        fanUID, CageComponentType.FAN);

        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * The stop-locate fan dialog mirrors its start-locate twin.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/coolingfans/{FanUID}/dialogdata/stoplocate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatedialogdatafan")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForStopLocateCoolingFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @PathParam("FanUID") String fanUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Permission is checked before any data is fetched.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // Stop-locate dialog data selected by the FAN kind.
        CageComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        fanUID, CageComponentType.FAN);

        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Get the stoplocate dialog for a single drive cage.
     *
     * @param sessionToken
     *            - session token
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/dialogdata/stoplocate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatecagedialogdata")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForStopLocateDriveCage(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // check user permissions to locate
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);
        // check cage is locating before returning dialog data
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        // The cage is fetched only to read its locate state; the capacity unit is needed because
        // getCage requires one.
        CageViewV1 cage = getLogicModule(apiVersion).getCage(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                capacityUnit);
        // For example, a cage with locate disabled makes this throw an invalid-action error with
        // the key InvalidAction.NO_ACTIVE_LOCATE and the cage's name as its only argument, and no
        // dialog data is fetched.
        if (!cage.getLocateEnabled()) {
            // The error names the CAGE_LOCATE operation, so the client sees which action was
            // invalid.
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE, "InvalidAction.NO_ACTIVE_LOCATE",
                    new String[] { cage.getCageName() });
        }

        // Reached only while the cage is locating; the logic module is looked up again for this
        // second call.
        CageStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForStopLocateDriveCage(
                uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID);
        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageStopLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get the locate dialog for a power supply.
     *
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/powersupplies/{PowerSupplyUID}/dialogdata/locate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatedialogdatapowersupply")
    public Response getDialogDataForLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("PowerSupplyUID") String psUid, @Context UriInfo uriInfo) throws BaseException
    {
        // check user permissions to locate
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // Power supply dialog data uses the POWERSUPPLY kind with the supply UID as the component
        // id.
        CageComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStartLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        psUid, CageComponentType.POWERSUPPLY);
        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get the stoplocate dialog for a power supply.
     *
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/powersupplies/{PowerSupplyUID}/dialogdata/stoplocate")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatedialogdatapowersupply")
    public Response getDialogDataForStopLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("PowerSupplyUID") String psUid, @Context UriInfo uriInfo) throws BaseException
    {
        // check user permissions to locate
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null,
                TPDOperation.CAGE_LOCATE);

        // Stop-locate dialog data for the supply, with the same kind and id.
        CageComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateDriveCageComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, driveCageUID,
                        psUid, CageComponentType.POWERSUPPLY);
        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper,
                uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Change an individual cage location via method specified by parameters passed via URI
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the cage.
     * @param parameters
     *            - A wrapper for the parameters to the editcagelocation operation
     * @param uriInfo
     *            - context info
     * @return Accepted response for the started task
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/location")
    @PUT()
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("editcagelocation")
    public Response editCageLocation(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, EditCageLocationWrapper parameters,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // No permission call is made in this method; the request body, path values and token are
        // passed to the logic module, which starts a task.
        ApplicationTaskResponse response = getLogicModule(apiVersion).editCageLocation(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, parameters);

        // The client gets an accepted response carrying the started task and its URI, so the
        // change finishes asynchronously.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Provide a hint for a client to populate an edit drive cage location dialog.
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Response with DialogData populated for editing a cage.
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/dialogdata/location")
    @GET
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("editcagelocationdialogdata")
    @Produces("application/json;charset=UTF-8")
    public Response getDialogDataForEditCageLocation(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {

        // Unlike the locate dialogs, this method makes no checkUserPermissions call before
        // fetching the data.
        CageEditDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForEditCageLocation(uriInfo.getBaseUri(),
                sessionToken, systemWWN, driveCageUID);

        // Returned through the same representation path as the other dialogs.
        ObjectRepresentation<CageEditDialogDataViewV1> representation = new ObjectRepresentation<>(wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Start Locating a single drive cage for a system.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/startlocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatecage")
    public Response locateDriveCage(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, LocateWrapper parameter,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // The LocateWrapper body is passed unchanged to the logic module.
        ApplicationTaskResponse response = getLogicModule(apiVersion).locateDriveCage(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, parameter);

        // Locate actions return an accepted task, like the location edit.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stop Locating a single drive cage.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatecage")
    public Response stopLocateDriveCage(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Stop-locate takes no body; only the path identifies the cage.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateDriveCage(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Start Locating a single magazine.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/magazines/{MagazineUID}/startlocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatecagemagazine")
    public Response startLocateMagazine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, LocateWrapper parameter,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("MagazineUID") String magazineUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Same task pattern as cage locate, with the magazine UID added.
        ApplicationTaskResponse response = getLogicModule(apiVersion).startLocateMagazine(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, magazineUID, parameter);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stop locating a single magazine
     *
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/magazines/{MagazineUID}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatecagemagazine")
    public Response stopLocateMagazine(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("MagazineUID") String magazineUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Stop-locate for a magazine takes no body.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateMagazine(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, magazineUID);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Start Locating an interface card within the specified drive cage.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/interfacecards/{CardUID}/startlocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatecageifcard")
    public Response startLocateIfCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, LocateWrapper parameter,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("CardUID") String cardUID, @Context UriInfo uriInfo) throws BaseException
    {
        // The card's start-locate passes the LocateWrapper body through.
        ApplicationTaskResponse response = getLogicModule(apiVersion).startLocateInterfaceCard(uriInfo.getBaseUri(),
                sessionToken, systemWWN, driveCageUID, cardUID, parameter);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stop Locating an interface card.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/interfacecards/{CardUID}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatecageifcard")
    public Response stopLocateIfCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("CardUID") String cardUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Stop-locate for a card takes no body.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateInterfaceCard(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, cardUID);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Gets a collection of interface cards from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Collection of interface cards in the drive cage
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/interfacecards")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("interfacecards")
    public Response getDriveCageInterfaceCards(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Card capacities follow the cages-level preference.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The authorized systems are fetched once for the whole collection.
        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.CAGE_LOCATE);

        // The cards of one cage are fetched with capacities in the chosen unit.
        List<CageInterfaceCardViewV1> wrappers = getLogicModule(apiVersion).getCageInterfaceCards(uriInfo.getBaseUri(),
                sessionToken, systemWWN, driveCageUID, capacityUnit);

        // Filtering runs before links are added.
        FilterableViewCollection<CageInterfaceCardViewV1> collection = new FilterableViewCollection<>(wrappers,
                CageInterfaceCardViewV1.class).filter(new ChrpFilter(uriInfo));

        // Each card is checked on its own. Its WWN must be authorized, and the type of the cage it
        // reports must support card locate; reading that type assumes each card carries its cage.
        for (CageInterfaceCardViewV1 card : collection.getMembers()) {

            // Check user has permissions to locate Interface Cards and Cage supports
            // InterfaceCardLocate
            if (authorizedSystems.contains(card.getSystemWWN())
                    && SystemUtils.checkCageSupportsInterfaceCardLocate(card.getCage().getType().toString())) {

                // "startlocate" "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/startlocate"
                HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "cageviewservice",
                        "startlocatecageifcard", "PUT", "", uriInfo, card, card.getSystemWWN(), card.getCageID(),
                        card.getUID());

                // "startlocatedialogdata"
                // "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/dialogdata/locate"
                HypermediaUtil.addLinkRelation("startlocatedialogdata", "system",
                        "cageviewservice", "startlocatedialogdataifcard", "", uriInfo, card, card.getSystemWWN(),
                        card.getCageID(), card.getUID());

                // "stoplocate" "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/stoplocate"
                HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice",
                        "stoplocatecageifcard", "PUT", "", uriInfo, card, card.getSystemWWN(), card.getCageID(),
                        card.getUID());

                // "stoplocatedialogdata"
                // "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/dialogdata/stoplocate"
                HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "cageviewservice",
                        "stoplocatedialogdataifcard", "", uriInfo, card, card.getSystemWWN(), card.getCageID(), card.getUID());
            }
        }

        // Returned without metaservice links, like the magazine collection.
        return buildResponse(collection, uriInfo);
    }

    /**
     * Gets a single cage interface card from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param cardUID
     *            - the cardUID for the target interface card
     * @param uriInfo
     *            - context info
     * @return The interface card with the specified UID
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/interfacecards/{CardUID}")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("interfacecard")
    public Response getDriveCageInterfaceCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("CardUID") String cardUID, @Context UriInfo uriInfo) throws BaseException
    {

        // Capacities follow the cages-level preference.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The card is looked up by system, cage and card UID together.
        CageInterfaceCardViewV1 card = getLogicModule(apiVersion).getCageInterfaceCard(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, cardUID, capacityUnit);

        // A null result is reported to the client as a forbidden object named after the requested
        // card UID, not as not found.
        if (card == null) {

            // The error carries the resource kind "interfacecard" and the UID from the path.
            throw ErrorsUtil.makeObjectForbidden("interfacecard", cardUID);
        }

        // The representation is created before the locate links are added to the same card object.
        ObjectRepresentation<CageInterfaceCardViewV1> representation = new ObjectRepresentation<>(card, uriInfo);

        // Check user has permissions to locate Interface Cards and Cage supports
        // InterfaceCardLocate
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE)
                && SystemUtils.checkCageSupportsInterfaceCardLocate(card.getCage().getType().toString())) {

            // "startlocate" "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/startlocate"
            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "cageviewservice",
                    "startlocatecageifcard", "PUT", "", uriInfo, card, card.getSystemWWN(), card.getCageID(), card.getUID());

            // "startlocatedialogdata"
            // "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/dialogdata/locate"
            HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "cageviewservice",
                    "startlocatedialogdataifcard", "", uriInfo, card, card.getSystemWWN(), card.getCageID(), card.getUID());

            // "stoplocate" "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/stoplocate"
            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice",
                    "stoplocatecageifcard", "PUT", "", uriInfo, card, card.getSystemWWN(), card.getCageID(), card.getUID());

            // "stoplocatedialogdata"
            // "/systems/{systemWWN}/cages/{cageID}/interfacecards/{cardUID}/dialogdata/stoplocate"
            HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "cageviewservice",
                    "stoplocatedialogdataifcard", "", uriInfo, card, card.getSystemWWN(), card.getCageID(), card.getUID());
        }

        // Returns the card with whatever locate links passed both checks.
        return okResponse(representation.getObject());
    }

    /**
     * Start Locating a cooling fan within the specified drive cage.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/coolingfans/{FanUID}/startlocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatecagefan")
    public Response startLocateCoolingFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, LocateWrapper parameter,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @PathParam("FanUID") String fanUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Fan locate passes the LocateWrapper body through and returns a task.
        ApplicationTaskResponse response = getLogicModule(apiVersion).startLocateCoolingFan(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, fanUID, parameter);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stop Locating cooling fan within the specified drive cage.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/coolingfans/{FanUID}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatecagefan")
    public Response stopLocateCoolingFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @PathParam("FanUID") String fanUID,
            @Context UriInfo uriInfo) throws BaseException
    {
        // Stop-locate for a fan takes no body.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateCoolingFan(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, fanUID);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Gets a collection of cooling fans from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Collection of cooling fans in the drive cage
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/coolingfans")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cagecoolingfans")
    public Response getDriveCageCoolingFans(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Fan capacities follow the cages-level preference.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The authorized systems are fetched once for the collection.
        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.CAGE_LOCATE);

        // The fans of one cage are fetched with capacities in the chosen unit.
        List<CageCoolingFanViewV1> wrappers = getLogicModule(apiVersion).getCageCoolingFans(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, capacityUnit);

        // Filtering runs before any fan gets links.
        FilterableViewCollection<CageCoolingFanViewV1> collection = new FilterableViewCollection<>(wrappers,
                CageCoolingFanViewV1.class).filter(new ChrpFilter(uriInfo));

        for (CageCoolingFanViewV1 fan : collection.getMembers()) {

            // Fans are gated by their own WWN and by the same interface-card support check,
            // applied to the type of the fan's cage.
            if (authorizedSystems.contains(fan.getSystemWWN())
                    && SystemUtils.checkCageSupportsInterfaceCardLocate(fan.getCage().getType().toString())) {

                HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "cageviewservice",
                        "startlocatecagefan", "PUT", "", uriInfo, fan, fan.getSystemWWN(), fan.getCageUID(), fan.getUID());

                HypermediaUtil.addLinkRelation("startlocatedialogdata", "system",
                        "cageviewservice", "startlocatedialogdatafan", "", uriInfo, fan, fan.getSystemWWN(),
                        fan.getCageUID(), fan.getUID());

                HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice",
                        "stoplocatecagefan", "PUT", "", uriInfo, fan, fan.getSystemWWN(), fan.getCageUID(), fan.getUID());

                HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system",
                        "cageviewservice", "stoplocatedialogdatafan", "", uriInfo, fan, fan.getSystemWWN(),
                        fan.getCageUID(), fan.getUID());
            }
        }

        // Returned without metaservice links.
        return buildResponse(collection, uriInfo);
    }

    /**
     * Gets a single cooling fan from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param fanUID
     *            - the target fan
     * @param uriInfo
     *            - context info
     * @return The cooling fan with the specified UID
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/coolingfans/{FanUID}")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("cagecoolingfan")
    public Response getDriveCageCoolingFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @PathParam("FanUID") String fanUID,
            @Context UriInfo uriInfo) throws BaseException
    {

        // Get the user preference format
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The fan is looked up by system, cage and fan UID.
        CageCoolingFanViewV1 fan = getLogicModule(apiVersion).getCageCoolingFan(uriInfo.getBaseUri(), sessionToken, systemWWN,
                driveCageUID, fanUID, capacityUnit);

        // A null fan becomes a forbidden error rather than a not-found one, matching the single
        // card endpoint.
        if (fan == null) {

            // The error carries the resource kind "coolingfan" and the UID from the path.
            throw ErrorsUtil.makeObjectForbidden("coolingfan", fanUID);
        }

        // The representation is created before the locate links are added.
        ObjectRepresentation<CageCoolingFanViewV1> representation = new ObjectRepresentation<>(fan, uriInfo);

        // Uses the session-wide authorization check together with the cage-type check, as the
        // single card endpoint does.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE)
                && SystemUtils.checkCageSupportsInterfaceCardLocate(fan.getCage().getType().toString())) {

            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "cageviewservice",
                    "startlocatecagefan", "PUT", "", uriInfo, fan, fan.getSystemWWN(), fan.getCageUID(), fan.getUID());

            HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "cageviewservice",
                    "startlocatedialogdatafan", "", uriInfo, fan, fan.getSystemWWN(), fan.getCageUID(), fan.getUID());

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice",
                    "stoplocatecagefan", "PUT", "", uriInfo, fan, fan.getSystemWWN(), fan.getCageUID(), fan.getUID());

            HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "cageviewservice",
                    "stoplocatedialogdatafan", "", uriInfo, fan, fan.getSystemWWN(), fan.getCageUID(), fan.getUID());
        }

        // Returns the fan with any locate links added above.
        return okResponse(representation.getObject());
    }

    /**
     * Gets a collection of physical disks from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Collection of physical disks in the drive cage
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/physicaldisks")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("physicaldisks")
    public Response getDriveCagePhysicalDisks(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Disk capacities follow the cages-level preference.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The disks of one cage are fetched.
        List<CagePhysicalDiskViewV1> wrappers = getLogicModule(apiVersion).getCagePhysicalDisks(uriInfo.getBaseUri(),
                sessionToken, systemWWN, driveCageUID, capacityUnit);

        // Disks are filtered but get no links here.
        FilterableViewCollection<CagePhysicalDiskViewV1> collection = new FilterableViewCollection<>(wrappers,
                CagePhysicalDiskViewV1.class).filter(new ChrpFilter(uriInfo));

        // Returned without metaservice links.
        return buildResponse(collection, uriInfo);
    }

    /**
     * Gets a collection of power supplies from a specified drive cage.
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Collection of power supplies in the drive cage
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/powersupplies")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("powersupplies")
    public Response getDriveCagePowerSupplies(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // Supply capacities follow the cages-level preference.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The supplies of one cage are fetched.
        List<CagePowerSupplyViewV1> wrappers = getLogicModule(apiVersion).getCagePowerSupplies(uriInfo.getBaseUri(),
                sessionToken, systemWWN, driveCageUID, capacityUnit);

        // Unlike the other collections, filtering happens before the authorization lookup, which
        // comes next.
        FilterableViewCollection<CagePowerSupplyViewV1> collection = new FilterableViewCollection<>(wrappers,
                CagePowerSupplyViewV1.class).filter(new ChrpFilter(uriInfo));

        // attach locate links to locatable power supplies
        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.CAGE_LOCATE);

        // Only supplies kept by the filter are considered.
        for (CagePowerSupplyViewV1 psu : collection.getMembers()) {
            // Both the supply's own WWN authorization and its hardware locate support are
            // required.
            if (authorizedSystems.contains(psu.getSystemWWN()) && psu.isLocateSupported()) {
                // The path's cage UID, not a value read from the supply, fills the cage segment.
                addPowerSupplyLocateLinks(uriInfo, psu, driveCageUID);
            }

        }

        // Returned without metaservice links.
        return buildResponse(collection, uriInfo);
    }

    /**
     * Takes a DeviceGet, so it serves both the cage supply collection and the schematic's cage
     * supplies. The cage segment comes from the parameter, and the WWN and UID come from the
     * supply. Start and stop links are both added, whatever the current locate state.
     */
    private void addPowerSupplyLocateLinks(UriInfo uriInfo, DeviceGet psu, String driveCageUID) throws BaseException
    {

        // /systems/{}/cages/cageID/powersupplies/{psID}/startlocate(PUT)
        HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "cageviewservice",
                "startlocatecagepowersupply", "PUT", "", uriInfo, psu, psu.getSystemWWN(), driveCageUID, psu.getUID());

        // /systems/{}/cages/cageID/powersupplies/{psID}/dialogdata/locate(GET)
        HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "cageviewservice",
                "startlocatedialogdatapowersupply", "", uriInfo, psu, psu.getSystemWWN(), driveCageUID, psu.getUID());

        // /systems/{}/cages/cageID/powersupplies/{psID}/stoplocate(PUT)
        HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice",
                "stoplocatecagepowersupply", "PUT", "", uriInfo, psu, psu.getSystemWWN(), driveCageUID, psu.getUID());

        // /systems/{}/cages/cageID/powersupplies/{psID}/dialogdata/stoplocate(GET)
        HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "cageviewservice",
                "stoplocatedialogdatapowersupply", "", uriInfo, psu, psu.getSystemWWN(), driveCageUID, psu.getUID());

    }

    /**
     * Start Locating a single power supply in a drive cage.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/powersupplies/{PowerSupplyUID}/startlocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("startlocatecagepowersupply")
    public Response startLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, LocateWrapper parameter,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("PowerSupplyUID") String psUid, @Context UriInfo uriInfo) throws BaseException
    {
        // Power supply locate passes the LocateWrapper body through.
        ApplicationTaskResponse response = getLogicModule(apiVersion).startLocatePowerSupply(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, psUid, parameter);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stop Locating a single power supply in a drive cage.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/powersupplies/{PowerSupplyUID}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocatecagepowersupply")
    public Response stopLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID,
            @PathParam("PowerSupplyUID") String psUid, @Context UriInfo uriInfo) throws BaseException
    {
        // Stop-locate for a supply takes no body.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocatePowerSupply(uriInfo.getBaseUri(), sessionToken,
                systemWWN, driveCageUID, psUid);

        // Returns the accepted task and its URI.
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Gets a collection of SFPs from a specific drive cage
     *
     * @param sessionToken
     *            - session token
     * @param systemWWN
     *            - system WWN which is to be parent of cage
     * @param driveCageUID
     *            - used as the key in the DriveCage table; the internal name for the drive cage.
     * @param uriInfo
     *            - context info
     * @return Collection of SFPs in the drive cage
     * @throws BaseException
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/sfps")
    @GET()
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("sfps")
    public Response getDriveCageSfps(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String driveCageUID, @Context UriInfo uriInfo) throws BaseException
    {
        // SFP capacities follow the cages-level preference.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);

        // The SFPs of one cage are fetched.
        List<CageSfpViewV1> wrappers = getLogicModule(apiVersion).getCageSfps(uriInfo.getBaseUri(), sessionToken, systemWWN,
                driveCageUID, capacityUnit);

        // SFPs are filtered but get no links.
        FilterableViewCollection<CageSfpViewV1> collection = new FilterableViewCollection<>(wrappers, CageSfpViewV1.class)
                .filter(new ChrpFilter(uriInfo));

        // Returned without metaservice links.
        return buildResponse(collection, uriInfo);
    }

    /**
     * childLimit defaults to 20 when the query parameter is absent; for example, ?childLimit=5
     * passes 5 instead. Unlike the other endpoints, the full UriInfo is handed to the logic
     * module.
     */
    @Path("/systems/{SystemWWN}/cages/{CageUID}/mapindex")
    @GET()
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @PathParam("CageUID") String cageUID,
            @QueryParam("childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException
    {

        // Get the user preference format
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-cages", CapacityUnit.GiB);
        // childLimit bounds the number of children returned per level of the map
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getMapIndex(uriInfo, sessionToken, systemWWN, cageUID, childLimit,
                capacityUnit);

        // The map index has no links added before it is returned.
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(mapIndex, uriInfo);
        // Returns the representation's object as the body.
        return okResponse(representation.getObject());
    }

}
