/*
 * Serves the controller-node part of a JAX-RS view API. Read endpoints return nodes and their
 * parts: adapter cards, microcontrollers, power supplies, fans, internal drives, batteries, the
 * schematic, resource usage and the map index. PUT endpoints start or stop locate tasks, show or
 * reset the battery log, and reboot or shut down a node. Every endpoint resolves a
 * ControllerNodeViewLogic for the X-API-Version header, hands it the Authorization token and
 * request URI data, and wraps the result with the inherited ServerResource response helpers.
 * Before views are returned, HypermediaUtil attaches links, and SessionCommunicator authorization
 * lookups and SystemUtils type checks decide which action links a view gets.
 */
package com.hp.tpd.system.uiview.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.logic.util.SystemUtils;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.logic.interfaces.ControllerNodeViewLogic;
import com.hp.tpd.system.uiview.v1.model.controllernode.AdapterCardViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.BatteryViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeLocateV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeOverviewViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeRebootShutdownViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodesSchematicViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.CtrlNodeComponentLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.CtrlNodeComponentStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.CtrlNodeLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.CtrlNodeStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.InternalDriveViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.MicroControllerViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.NodeBatteryLogViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.NodeComponentType;
import com.hp.tpd.system.uiview.v1.model.controllernode.PowerSupplyViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.SystemFanViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageInterfaceCardSfpSchematicViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsSchematicViewV1;
import com.hp.tpd.system.uiview.v1.wrappers.node.ResourceUsageViewWrapperV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.node.TPDControllerNode;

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

@Path("/controllernodeviewservice")
@RegisterService("controllernodeviewservice")
public class ControllerNodeViewRestV1 extends ServerResource {

    private final static Logger logger = Logger.getLogger(ControllerNodeViewRestV1.class);

    public ControllerNodeViewRestV1() throws LogicModuleNotFoundException {
    }

    /**
     * Resolves the logic implementation for the X-API-Version header value through the inherited
     * two-argument lookup. Every endpoint calls this once per request, so the version a client
     * names is applied to that call alone. A lookup failure reaches the client as the
     * BaseException each endpoint declares.
     */
    private ControllerNodeViewLogic getLogicModule(String apiVersion) throws BaseException {
        return getLogicModule(apiVersion, ControllerNodeViewLogic.class);
    }

    /**
     * Adds navigation links to one node view. Both the WWN and the UID are read from the view, not
     * from the request path, so the links always point at the system and node the logic returned.
     * The self link is added in every case. The per-section links (overview, cards, fans,
     * batteries, schematic, resources and the rest) depend on the session flag checked below.
     */
    private void addDetailsLinks(ControllerNodeViewV1 wrapper, UriInfo uriInfo) throws BaseException {
        String uid = wrapper.getUID();
        String wwn = wrapper.getSystemWWN();

        HypermediaUtil
                .addLinkRelation("self", "system", "controllernodeviewservice", "controllernode", "", uriInfo, wrapper, wwn, uid);

        // getNoExtraFields() reads per-request session data from the shared
        // ClientSessionDataStore; when it is true the view carries only its self link. The
        // relation names used here correspond to @RegisterLinkRelation values declared on this
        // class's endpoints, such as "adapterCards" on getAdapterCards and "resources" on
        // getSingleSystemResources.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "controllernode", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "overview", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "adapterCards", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "microcontrollers", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "powerSupplies", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "systemFans", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "internalDrives", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "batteries", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "schematic", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "resources", uriInfo, wrapper, wwn, uid);
        }
    }

    /**
     * Adds the action links a node view offers, based on a precomputed authorization map and the
     * admin-session flag. The map must hold non-null collections under UNKNOWN, NODE_LOCATE and
     * NODE_BATT_MODIFY, because each one is read with contains(). makeAuthorizationsMap fills
     * exactly these three keys. Nothing is added when the session asked for no extra fields.
     */
    private void addActionLinks(ControllerNodeViewV1 wrapper, UriInfo uriInfo,
            Map<TPDOperation, Collection<String>> authorizationsMap, boolean isSPSession) throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            String uid = wrapper.getUID();
            String wwn = wrapper.getSystemWWN();

            // Each flag tests whether the node's system WWN appears in the matching list. For
            // example, if the NODE_LOCATE entry holds ["A", "B"] and the node's WWN is "B",
            // authorizedForLocate is true and locate links are added; a node on "C" gets none.
            // Battery-log viewing is gated by the UNKNOWN entry, which holds the systems returned
            // by getAccessibleSystems.
            boolean authorizedForLocate = authorizationsMap.get(TPDOperation.NODE_LOCATE).contains(wwn);
            boolean authorizedForBatteryView = authorizationsMap.get(TPDOperation.UNKNOWN).contains(wwn);
            boolean authorizedForBatteryModify = authorizationsMap.get(TPDOperation.NODE_BATT_MODIFY).contains(wwn);

            // Whether the start pair or the stop pair of locate links is offered is decided inside
            // addNodeLocateLinks, from the node's current locate state.
            if (authorizedForLocate) {
                addNodeLocateLinks(uriInfo, wrapper, wwn, uid);
            }

            // Showing the battery log is offered as a PUT action link (shownodebatterylog) paired
            // with a GET dialog-data link. Both target endpoints declared further down in this
            // class.
            if (authorizedForBatteryView) {
                HypermediaUtil.addLinkRelationWithMethod("shownodebatterylog", "system", "controllernodeviewservice",
                        "shownodebatterylog", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "dialogdatashownodebatterylog", uriInfo,
                        wrapper, wwn, uid);
            }

            // Resetting the log needs the NODE_BATT_MODIFY entry, so a session can see the
            // show-log links without the reset links.
            if (authorizedForBatteryModify) {
                HypermediaUtil.addLinkRelationWithMethod("resetbatterylog", "system", "controllernodeviewservice",
                        "resetbatterylog", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "dialogdataresetbatterylog", uriInfo, wrapper,
                        wwn, uid);
            }

            // isSPSession comes from SessionCommunicator.isAdminSession. Only such sessions get
            // two links: the upgrade-status link from storeservupgradeservice, whose path takes
            // just the WWN, and the reboot/shutdown action served by rebootShutdownControllerNode.
            if (isSPSession) {
                HypermediaUtil.addLinkRelation("servicesupport", "storeservupgradeservice", "sposupgradestatus", uriInfo, wrapper,
                        wwn);

                HypermediaUtil.addLinkRelationWithMethod("controllernoderebootshutdown", "system", "controllernodeviewservice",
                        "controllernoderebootshutdown", "PUT", "", uriInfo, wrapper, wwn, uid);
            }
        }
    }

    /**
     * Offers exactly one of two link pairs. A node whose getLocateEnabled() is true gets the
     * stop-locate action and its dialog data; any other node gets the start-locate action and its
     * dialog data. The no-extra-fields check is repeated here because getSchematic calls this
     * method directly, outside the check in addActionLinks.
     */
    private void addNodeLocateLinks(UriInfo uriInfo, ControllerNodeViewV1 wrapper, String wwn, String uid) throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            if (wrapper.getLocateEnabled() == true) {
                HypermediaUtil.addLinkRelationWithMethod("stoplocatectrlnode", "system", "controllernodeviewservice",
                        "stoplocatectrlnode", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "dialogdatastoplocatectrlnode", uriInfo,
                        wrapper, wwn, uid);
            }

            else {
                HypermediaUtil.addLinkRelationWithMethod("locatectrlnode", "system", "controllernodeviewservice",
                        "locatectrlnode", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "dialogdatalocatectrlnode", uriInfo,
                        wrapper, wwn, uid);

            }
        }
    }

    /**
     * Add locate link relations to an adapter card.
     */
    private void addAdapterLocateLinks(UriInfo uriInfo, String sessionToken, AdapterCardViewV1 card, String controllerNodeUID,
            String wwn) throws BaseException {

        // Adapter locate links need three conditions: the session is authorized for NODE_LOCATE,
        // the card's system type does not match check7or8xxxSystemType, and
        // TPDControllerNode.isSlotLocatable accepts the slot. The slot is unboxed with intValue()
        // only after the first two tests pass, so a card that reaches that test must carry a
        // non-null slot. The authorization call is made once per card, so a listing of N cards
        // makes N checks.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.NODE_LOCATE) == true
                && !SystemUtils.check7or8xxxSystemType(card.getSystemType())
                && TPDControllerNode.isSlotLocatable(card.getSlot().intValue()) == true) {

            // All four links carry the same path values in the same order: the card's own system
            // WWN, the node UID from the request, and the slot as a decimal string, for example
            // "2" for slot 2.
            HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastartlocateadaptercards", "", uriInfo, card, card.getSystemWWN(), controllerNodeUID,
                    String.valueOf(card.getSlot()));

            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "controllernodeviewservice",
                    "startlocateadaptercards", "PUT", "", uriInfo, card, card.getSystemWWN(), controllerNodeUID,
                    String.valueOf(card.getSlot()));

            HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastoplocateadaptercards", "", uriInfo, card, card.getSystemWWN(), controllerNodeUID,
                    String.valueOf(card.getSlot()));

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "controllernodeviewservice", "stoplocateadaptercards",
                    "PUT", "", uriInfo, card, card.getSystemWWN(), controllerNodeUID, String.valueOf(card.getSlot()));
        }
    }

    /**
     * Add locate link relations to a system fan.
     */
    private void addSystemFanLocateLinks(UriInfo uriInfo, String sessionToken, SystemFanViewV1 systemFan,
            String controllerNodeUID, String wwn, Collection<String> authorizedSystems) throws BaseException {

        // The authorization test short-circuits. When authorizedSystems is given and contains the
        // fan's WWN, no remote call is made. When the list is null (the single-fan and schematic
        // callers pass null) or lacks the WWN, isOperationAuthorized decides. For example, in a
        // listing with authorizedSystems ["A"], a fan on "A" is settled locally, while a fan on
        // "B" still triggers the session check. Fans on systems matching check7or8xxxSystemType
        // never get locate links.
        if (((authorizedSystems != null && authorizedSystems.contains(systemFan.getSystemWWN())) || SessionCommunicator
                .isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.NODE_LOCATE))
                && !SystemUtils.check7or8xxxSystemType(systemFan.getSystemType())) {

            // The fan's UID, not a slot, is the last path value in all four fan links.
            HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastartlocatesystemfan", "", uriInfo, systemFan, systemFan.getSystemWWN(), controllerNodeUID,
                    systemFan.getUID());

            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "controllernodeviewservice", "startlocatesystemfan",
                    "PUT", "", uriInfo, systemFan, systemFan.getSystemWWN(), controllerNodeUID, systemFan.getUID());

            HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastoplocatesystemfan", "", uriInfo, systemFan, systemFan.getSystemWWN(), controllerNodeUID,
                    systemFan.getUID());

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "controllernodeviewservice", "stoplocatesystemfan",
                    "PUT", "", uriInfo, systemFan, systemFan.getSystemWWN(), controllerNodeUID, systemFan.getUID());
        }
    }

    /**
     * Add locate link relations to a battery.
     */
    private void addBatteryLocateLinks(UriInfo uriInfo, String sessionToken, BatteryViewV1 bat, String controllerNodeUID,
            String wwn) throws BaseException {

        // Battery locate links need NODE_LOCATE authorization, a system type that does not match
        // check7or8xxxSystemType, and a detail state other than "Not Present". The state is
        // compared with equals() on the value from getDetailState(), so a battery that reaches
        // this test must report a non-null state. The match is exact, including case.
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.NODE_LOCATE) == true
                && !SystemUtils.check7or8xxxSystemType(bat.getSystemType())
                && !(bat.getDetailState().equals("Not Present"))) {

            HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastartlocatebattery", "", uriInfo, bat, bat.getSystemWWN(), controllerNodeUID, bat.getUID());

            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "controllernodeviewservice", "startlocatebattery",
                    "PUT", "", uriInfo, bat, bat.getSystemWWN(), controllerNodeUID, bat.getUID());

            HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastoplocatebattery", "", uriInfo, bat, bat.getSystemWWN(), controllerNodeUID, bat.getUID());

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "controllernodeviewservice", "stoplocatebattery", "PUT",
                    "", uriInfo, bat, bat.getSystemWWN(), controllerNodeUID, bat.getUID());
        }
    }

    /**
     * Adds service-wide metaservice links (build version and available versions) to a response
     * entity rather than to its members. Callers pass the entity of a Response from buildResponse,
     * cast to BaseHypermedia, so that entity must be of that type or the cast throws.
     */
    private void addHypermediaLinks(BaseHypermedia entity, UriInfo uriInfo) throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, entity);
            HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo, entity);
        }
    }

    /**
     * Adds the parent system link and a node-ports link into portsviewservice, keyed by the node's
     * WWN and UID. As in the other helpers, nothing is added in no-extra-fields mode.
     */
    private void addParentLinks(ControllerNodeViewV1 wrapper, UriInfo uriInfo) throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addParent("system", "systemviewservice", "system", "", uriInfo, wrapper, wrapper.getSystemWWN());
            HypermediaUtil.addLinkRelation("nodeports", "system", "portsviewservice", "systemnodeportsview", "", uriInfo, wrapper,
                    wrapper.getSystemWWN(), wrapper.getUID());
        }
    }

    /**
     * Collects, once per request, the lists of systems the session may act on, keyed by the
     * TPDOperation values that addActionLinks and getSchematic look up. The reused local is
     * reassigned before each put, so the three entries come from three separate
     * SessionCommunicator lookups. Endpoints build this map before their per-node loop, so each
     * request makes three remote calls however many nodes are returned.
     */
    private Map<TPDOperation, Collection<String>> makeAuthorizationsMap(UriInfo uriInfo, String sessionToken) throws BaseException {
        Map<TPDOperation, Collection<String>> authorizationsMap = new HashMap<TPDOperation, Collection<String>>();
        Collection<String> authorizedSystems = null;

        // Authorization for unknown
        authorizedSystems = SessionCommunicator.getAccessibleSystems(uriInfo.getBaseUri(), sessionToken);
        authorizationsMap.put(TPDOperation.UNKNOWN, authorizedSystems);
        // Authorized systems for locate
        authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_LOCATE);
        authorizationsMap.put(TPDOperation.NODE_LOCATE, authorizedSystems);
        // Authorized systems for batteries
        authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.CAGE_MODIFY);
        authorizationsMap.put(TPDOperation.NODE_BATT_MODIFY, authorizedSystems);

        return authorizationsMap;
    }

    /**
     * Lists every controller node the logic returns for the session, across systems. The
     * annotation registers the route for search indexing under the "hw-controller-nodes" category
     * for the listed search groups. The authorization map and the admin flag are computed once
     * before the loop and shared by every member.
     */
    @Path("/controllernodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @IndexResourceForSearch(returnType = ControllerNodeViewV1.class, category = "hw-controller-nodes", searchGroup = {
            "SSMC", "SP" })
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion, @HeaderParam("Authorization") final String sessionToken,
            @Context UriInfo uriInfo) throws BaseException {

        // Reads the user's system capacity display preference, with GiB as the default argument,
        // and hands the unit to the logic module along with the request data.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        boolean isSPSession = SessionCommunicator.isAdminSession(uriInfo.getBaseUri(), sessionToken);

        List<ControllerNodeViewV1> wrappers = getLogicModule(apiVersion).getControllerNodes(uriInfo.getBaseUri(), sessionToken,
                capacityUnit);

        // ChrpFilter is built from the request's UriInfo and applied before any links are added.
        // Nodes the filter removes therefore cost no link work, and only the remaining members are
        // decorated.
        FilterableViewCollection<ControllerNodeViewV1> collection = new FilterableViewCollection<ControllerNodeViewV1>(wrappers,
                ControllerNodeViewV1.class).filter(new ChrpFilter(uriInfo));

        // Order per member: details links, then action links, then parent links. Each helper
        // applies the no-extra-fields check on its own.
        for (ControllerNodeViewV1 wrapper : collection.getMembers()) {

            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizationsMap, isSPSession);
            addParentLinks(wrapper, uriInfo);
        }

        // The metaservice links go on the collection entity after buildResponse has produced it,
        // not on the individual members.
        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }

    /**
     * Looks up a node by UID alone and answers with a moved response instead of the node. The node
     * must be fetched first because the system WWN needed for the target path comes from the
     * fetched view.
     */
    @Path("/controllernodes/{ControllerNodeUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getControllerNodeByUID(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("ControllerNodeUID") String controllerNodeUID,
            @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        ControllerNodeViewV1 wrapper = getLogicModule(apiVersion).getControllerNode(uriInfo.getBaseUri(), sessionToken,
                controllerNodeUID, capacityUnit);

        // getRedirectString builds the target from the getSystemSingleControllerNode route,
        // filling in the fetched WWN and the requested UID. A client that follows it lands on the
        // system-scoped single-node URI, where the links are added.
        String redirect = getRedirectString(uriInfo, getClass(), "getControllerNodeByUID", "getSystemSingleControllerNode",
                wrapper.getSystemWWN(), controllerNodeUID);

        new ObjectRepresentation<ControllerNodeViewV1>(wrapper, uriInfo);
        return movedResponse(redirect);
    }

    /**
     * Same pipeline as getAll, but the logic overload that takes the path WWN limits the results
     * to that one system before filtering.
     */
    @Path("/systems/{SystemWWN}/controllernodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "systemnodesview")
    public Response getSystemControllerNodes(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        boolean isSPSession = SessionCommunicator.isAdminSession(uriInfo.getBaseUri(), sessionToken);

        List<ControllerNodeViewV1> wrappers = getLogicModule(apiVersion).getControllerNodes(uriInfo.getBaseUri(), sessionToken,
                systemWWN, capacityUnit);

        FilterableViewCollection<ControllerNodeViewV1> collection = new FilterableViewCollection<ControllerNodeViewV1>(wrappers,
                ControllerNodeViewV1.class).filter(new ChrpFilter(uriInfo));

        for (ControllerNodeViewV1 wrapper : collection.getMembers()) {

            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizationsMap, isSPSession);
            addParentLinks(wrapper, uriInfo);
        }

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }

    /**
     * Returns one node with the same details, action and parent links a listing member gets, but
     * without filtering or collection-level metaservice links. It is registered as the
     * "controllernode" relation, which addDetailsLinks and several schematic links point at.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "controllernode")
    public Response getSystemSingleControllerNode(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        boolean isSPSession = SessionCommunicator.isAdminSession(uriInfo.getBaseUri(), sessionToken);

        // The WWN and UID here come from the path; the links added afterwards use the values
        // stored in the returned view.
        ControllerNodeViewV1 wrapper = getLogicModule(apiVersion).getControllerNode(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit);

        addDetailsLinks(wrapper, uriInfo);
        addActionLinks(wrapper, uriInfo, authorizationsMap, isSPSession);
        addParentLinks(wrapper, uriInfo);

        ObjectRepresentation<ControllerNodeViewV1> representation = new ObjectRepresentation<ControllerNodeViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Lists a node's adapter cards after filtering. Each card gets locate links through
     * addAdapterLocateLinks, which runs its authorization check once per card.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/adaptercards")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "adapterCards")
    public Response getAdapterCards(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        List<AdapterCardViewV1> wrappers = getLogicModule(apiVersion).getAdapterCards(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit);

        SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.NODE_LOCATE);

        FilterableViewCollection<AdapterCardViewV1> collection = new FilterableViewCollection<AdapterCardViewV1>(wrappers,
                AdapterCardViewV1.class).filter(new ChrpFilter(uriInfo));

        for (AdapterCardViewV1 card : collection.getMembers()) {
            addAdapterLocateLinks(uriInfo, sessionToken, card, controllerNodeUID, systemWWN);
        }

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }

    /**
     * Returns one adapter card by slot. The slot path value is bound as a Long and turned back
     * into its decimal string for the logic, so "/adaptercards/3" asks for slot "3". A non-numeric
     * slot fails JAX-RS parameter conversion before this method runs. This endpoint reads the
     * disks capacity preference rather than the system one.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/adaptercards/{slot}")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getAdapterCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @PathParam("slot") Long slot, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);

        AdapterCardViewV1 card = getLogicModule(apiVersion).getAdapterCard(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit, String.valueOf(slot));

        // A null card from the logic becomes a 404 carrying error code "Adapter.0001". This check
        // must stay before addAdapterLocateLinks, which dereferences the card.
        if (card == null) {
            return statusResponse(Response.Status.NOT_FOUND, new ExtendedErrorMessage("Adapter not found", "Adapter.0001", null));
        }

        addAdapterLocateLinks(uriInfo, sessionToken, card, controllerNodeUID, systemWWN);

        ObjectRepresentation<AdapterCardViewV1> representation = new ObjectRepresentation<AdapterCardViewV1>(card, uriInfo);

        return okResponse(representation.getObject());

    }

    /**
     * Microcontrollers get no per-item links; only filtering and the collection's metaservice
     * links apply.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/microcontrollers")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "microcontrollers")
    public Response getMicroControllers(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        List<MicroControllerViewV1> wrappers = getLogicModule(apiVersion).getMicroControllers(uriInfo.getBaseUri(), sessionToken,
                systemWWN, controllerNodeUID, capacityUnit);

        FilterableViewCollection<MicroControllerViewV1> collection = new FilterableViewCollection<MicroControllerViewV1>(wrappers,
                MicroControllerViewV1.class).filter(new ChrpFilter(uriInfo));

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }

    /**
     * Returns the overview of one node with the same link steps as getSystemSingleControllerNode.
     * The overview view is passed to helpers typed for ControllerNodeViewV1, so it must remain a
     * subtype of that class for this method to compile.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/overview")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "overview")
    public Response getControllerNodeOverview(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        boolean isSPSession = SessionCommunicator.isAdminSession(uriInfo.getBaseUri(), sessionToken);

        ControllerNodeOverviewViewV1 wrapper = getLogicModule(apiVersion).getControllerNodeOverview(uriInfo.getBaseUri(),
                sessionToken, systemWWN, controllerNodeUID, capacityUnit);

        addDetailsLinks(wrapper, uriInfo);
        addActionLinks(wrapper, uriInfo, authorizationsMap, isSPSession);
        addParentLinks(wrapper, uriInfo);

        ObjectRepresentation<ControllerNodeOverviewViewV1> representation = new ObjectRepresentation<ControllerNodeOverviewViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Lists a node's power supplies. The NODE_LOCATE system list is fetched once, and each
     * filtered member is checked against it locally instead of through a per-supply session call.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/powersupplies")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "powerSupplies")
    public Response getPowerSupplies(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        List<PowerSupplyViewV1> wrappers = getLogicModule(apiVersion).getPowerSupplies(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit);

        // contains() is called on this result for every member, so the lookup must return a
        // non-null collection.
        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.NODE_LOCATE);

        FilterableViewCollection<PowerSupplyViewV1> collection = new FilterableViewCollection<PowerSupplyViewV1>(wrappers,
                PowerSupplyViewV1.class).filter(new ChrpFilter(uriInfo));

        for (PowerSupplyViewV1 psu : collection.getMembers()) {

            // add locate links if allowed
            if (authorizedSystems.contains(psu.getSystemWWN()) && psu.isLocateSupported()) {
                addPowerSupplyLocateLinks(uriInfo, psu, controllerNodeUID);
            }
        }

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }

    /**
     * Single-supply variant. It asks isOperationAuthorized once instead of matching against a WWN
     * list, then applies the same isLocateSupported test. The psuId path value is a primitive
     * long, so a non-numeric id fails conversion before the method runs.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/powersupplies/{psuId}")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getPowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @PathParam("psuId") long psuId, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        PowerSupplyViewV1 psu = getLogicModule(apiVersion).getPowerSupply(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit, psuId);

        // add locate links if allowed
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.NODE_LOCATE)
                && psu.isLocateSupported()) {
            addPowerSupplyLocateLinks(uriInfo, psu, controllerNodeUID);
        }

        ObjectRepresentation<PowerSupplyViewV1> representation = new ObjectRepresentation<PowerSupplyViewV1>(psu, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Add locate link relations to a power supply.
     */
    private void addPowerSupplyLocateLinks(UriInfo uriInfo, PowerSupplyViewV1 psu, String controllerNodeUID) throws BaseException {

        // dialog data
        HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "controllernodeviewservice",
                "dialogdatastartlocatepowersupply", "", uriInfo, psu, psu.getSystemWWN(), controllerNodeUID, psu.getUID());

        // Adds locate links for one supply without testing authorization or locate support itself.
        // Each caller (getPowerSupplies, getPowerSupply and getSchematic) tests both before
        // calling. Both dialog-data links always target this service's supply dialogs, keyed by
        // the request's node UID and the supply's UID.
        HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "controllernodeviewservice",
                "dialogdatastoplocatepowersupply", "", uriInfo, psu, psu.getSystemWWN(), controllerNodeUID, psu.getUID());

        // The start and stop actions depend on isTornado(). When it is false, they target this
        // service's node-scoped startlocatepowersupply and stoplocatepowersupply routes. When it
        // is true, they target cageviewservice routes keyed by getCageUid() and
        // getCagePowerSupplyUid(). The dialog links added above stay on this service in both
        // cases.
        if (psu.isTornado() == false) {
            // start and stop locate application task actions
            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "controllernodeviewservice", "startlocatepowersupply",
                    "PUT", "", uriInfo, psu, psu.getSystemWWN(), controllerNodeUID, psu.getUID());

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "controllernodeviewservice",
                    "stoplocatepowersupply", "PUT", "", uriInfo, psu, psu.getSystemWWN(), controllerNodeUID, psu.getUID());
        }

        else {

            // start and stop locate application task actions (cage)
            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "cageviewservice", "startlocatecagepowersupply", "PUT",
                    "", uriInfo, psu, psu.getSystemWWN(), psu.getCageUid(), psu.getCagePowerSupplyUid());

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "cageviewservice", "stoplocatecagepowersupply", "PUT",
                    "", uriInfo, psu, psu.getSystemWWN(), psu.getCageUid(), psu.getCagePowerSupplyUid());
        }
    }

    /**
     * Lists a node's system fans. The NODE_LOCATE system list is fetched once, after filtering,
     * and handed to addSystemFanLocateLinks. That lets fans in listed systems be settled without a
     * per-fan session call.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/systemfans")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "systemFans")
    public Response getSystemFans(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        List<SystemFanViewV1> wrappers = getLogicModule(apiVersion).getSystemFans(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit);
        FilterableViewCollection<SystemFanViewV1> collection = new FilterableViewCollection<SystemFanViewV1>(wrappers,
                SystemFanViewV1.class).filter(new ChrpFilter(uriInfo));

        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                TPDOperation.NODE_LOCATE);

        for (SystemFanViewV1 systemFan : collection.getMembers()) {
            addSystemFanLocateLinks(uriInfo, sessionToken, systemFan, controllerNodeUID, systemFan.getSystemWWN(), authorizedSystems);
        }

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }

    /**
     * Returns one fan. Passing null as the authorized list makes addSystemFanLocateLinks fall back
     * to isOperationAuthorized. Like getAdapterCard, it reads the disks capacity preference.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/systemfans/{uid}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "systemFan")
    public Response getSystemFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @PathParam("uid") String fanUid, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);

        SystemFanViewV1 systemFan = getLogicModule(apiVersion).getSystemFan(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit, fanUid);

        addSystemFanLocateLinks(uriInfo, sessionToken, systemFan, controllerNodeUID, systemFan.getSystemWWN(), null);

        ObjectRepresentation<SystemFanViewV1> representation = new ObjectRepresentation<SystemFanViewV1>(systemFan, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Supplies the data for a fan's start-locate dialog. checkUserPermissions runs first, so a
     * session lacking NODE_LOCATE is rejected before the logic is asked for anything. The shared
     * component dialog method learns what to locate from NodeComponentType.SYSTEMFANS; the
     * battery, adapter, power supply and internal drive dialog endpoints call the same method with
     * their own type.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/systemfans/{uid}/dialogdata/locate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastartlocatesystemfan")
    public Response getDialogDataForLocateSystemFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String fanUID, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, fanUID, NodeComponentType.SYSTEMFANS);
        ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Stop-locate counterpart for a fan: the same permission check and component type, but the
     * logic's stop-locate dialog method and view type.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/systemfans/{uid}/dialogdata/stoplocate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastoplocatesystemfan")
    public Response getDialogDataForStopLocateSystemFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String fanUID, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, fanUID, NodeComponentType.SYSTEMFANS);
        ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Lists a node's internal drives. Locate links are added only when the drive's WWN is in the
     * NODE_LOCATE list and its system type matches none of four checks: 7or8xxx, 20xxx, 52xx and
     * 9xxx. getInternalDrive applies the same four exclusions, so the two sets must stay equal for
     * the list and detail views to offer the same actions.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/internaldrives")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "internalDrives")
    public Response getInternalDrives(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);

        List<InternalDriveViewV1> wrappers = getLogicModule(apiVersion).getInternalDrives(uriInfo.getBaseUri(), sessionToken,
                systemWWN, controllerNodeUID, capacityUnit);

        FilterableViewCollection<InternalDriveViewV1> collection = new FilterableViewCollection<InternalDriveViewV1>(wrappers,
                InternalDriveViewV1.class).filter(new ChrpFilter(uriInfo));
        {
            // Fetched once for the whole loop. It must be non-null because contains() is called
            // for every drive.
            Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.NODE_LOCATE);

            for (InternalDriveViewV1 idu : collection.getMembers()) {

                // Only include actions if the system is supported for the
                // action
                if (authorizedSystems.contains(idu.getSystemWWN()) == true
                        && SystemUtils.check7or8xxxSystemType(idu.getSystemType()) == false
                        && SystemUtils.check20xxxSystemType(idu.getSystemType()) == false
                        && SystemUtils.check52xxSystemType(idu.getSystemType()) == false
                        && SystemUtils.check9xxxSystemType(idu.getSystemType()) == false) {

                    // Drives have no helper method: these four links are built inline here and
                    // again in getInternalDrive, with the drive UID as the last path value.
                    HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "controllernodeviewservice",
                            "dialogdatastartlocateinternaldrive", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID,
                            idu.getUID());

                    HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "controllernodeviewservice",
                            "startlocateinternaldrive", "PUT", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID, idu.getUID());

                    HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "controllernodeviewservice",
                            "dialogdatastoplocateinternaldrive", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID,
                            idu.getUID());

                    HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "controllernodeviewservice",
                            "stoplocateinternaldrive", "PUT", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID, idu.getUID());
                }

            }
        }
        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;

    }

    /**
     * Single-drive variant. Authorization comes from isOperationAuthorized instead of a WWN list.
     * The iduId path value is a primitive long here, while the drive dialog and action endpoints
     * take it as a String.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/internaldrives/{iduId}")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getInternalDrive(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @PathParam("iduId") long iduId, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);

        InternalDriveViewV1 idu = getLogicModule(apiVersion).getInternalDrive(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit, iduId);

        // Only include actions if the system is supported for the action
        if (SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken, TPDOperation.NODE_LOCATE) == true
                && SystemUtils.check7or8xxxSystemType(idu.getSystemType()) == false
                && SystemUtils.check20xxxSystemType(idu.getSystemType()) == false
                && SystemUtils.check52xxSystemType(idu.getSystemType()) == false
                && SystemUtils.check9xxxSystemType(idu.getSystemType()) == false) {

            HypermediaUtil.addLinkRelation("startlocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastartlocateinternaldrive", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID, idu.getUID());

            HypermediaUtil.addLinkRelationWithMethod("startlocate", "system", "controllernodeviewservice", "startlocateinternaldrive",
                    "PUT", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID, idu.getUID());

            HypermediaUtil.addLinkRelation("stoplocatedialogdata", "system", "controllernodeviewservice",
                    "dialogdatastoplocateinternaldrive", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID, idu.getUID());

            HypermediaUtil.addLinkRelationWithMethod("stoplocate", "system", "controllernodeviewservice",
                    "stoplocateinternaldrive", "PUT", "", uriInfo, idu, idu.getSystemWWN(), controllerNodeUID, idu.getUID());
        }

        ObjectRepresentation<InternalDriveViewV1> representation = new ObjectRepresentation<InternalDriveViewV1>(idu, uriInfo);

        return okResponse(representation.getObject());

    }

    /**
     * Lists a node's batteries after filtering. addBatteryLocateLinks decides for each battery and
     * makes its own authorization call each time.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/batteries")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "batteries")
    public Response getBatteries(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        List<BatteryViewV1> wrappers = getLogicModule(apiVersion).getBatteries(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit);

        FilterableViewCollection<BatteryViewV1> collection = new FilterableViewCollection<BatteryViewV1>(wrappers, BatteryViewV1.class)
                .filter(new ChrpFilter(uriInfo));

        SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken, TPDOperation.NODE_LOCATE);

        for (BatteryViewV1 bat : collection.getMembers()) {
            addBatteryLocateLinks(uriInfo, sessionToken, bat, controllerNodeUID, bat.getSystemWWN());
        }

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }

    /**
     * Returns the schematic of a node and its surroundings, then decorates every part it holds.
     * When hasSchematic() is false, the view goes back with no links added. Otherwise each part
     * gets its self or navigation links and, where allowed, locate links: ports, power supplies,
     * the node pair, the selected node, the front battery, front fans, adapter cards and cage
     * connections. Null entries inside the part arrays are skipped.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/schematic")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "schematic")
    public Response getSchematic(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        // Only the NODE_LOCATE entry of this map is used below, for the node pair and the selected
        // node.
        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        ControllerNodesSchematicViewV1 wrapper = getLogicModule(apiVersion).getControllerNodesSchematic(uriInfo.getBaseUri(),
                sessionToken, systemWWN, controllerNodeUID, capacityUnit);

        if (wrapper.hasSchematic()) {

            // Each non-null port gets a self link into portsviewservice, built with the WWN from
            // the request path and the port's UID.
            for (PortsSchematicViewV1 port : wrapper.getNodePorts()) {
                if (port != null) {
                    HypermediaUtil.addLinkRelation("self", "system", "portsviewservice", "port", "", uriInfo, port, systemWWN,
                            port.getUID());
                }
            }

            // Asked once and reused for every supply in the array, instead of once per supply.
            boolean locateAuthorized = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(), sessionToken,
                    TPDOperation.NODE_LOCATE);

            // The array itself is not null-checked, so a view that reports a schematic must return
            // a non-null supplies array; null entries inside it are skipped.
            PowerSupplyViewV1[] psus = wrapper.getPowerSupplies();
            for (PowerSupplyViewV1 psu : psus) {

                if (psu != null) {
                    if (locateAuthorized && psu.isLocateSupported()) {
                        addPowerSupplyLocateLinks(uriInfo, psu, controllerNodeUID);
                    }
                    // Every non-null supply gets a "node" link back to the requested controller
                    // node, whether or not it received locate links.
                    HypermediaUtil.addLinkRelation("node", "system", "controllernodeviewservice", "controllernode", "", uriInfo, psu,
                            systemWWN, controllerNodeUID);
                }
            }

            // For each non-null node of the pair: a self link, then locate links if the node's WWN
            // is in the NODE_LOCATE list. When the pair member's node ID equals the schematic's
            // node ID and a selected node exists, the selected node view receives locate links as
            // well.
            ControllerNodeViewV1[] nodes = wrapper.getNodePair();
            for (ControllerNodeViewV1 node : nodes) {
                if (node != null) {

                    HypermediaUtil.addLinkRelation("self", "system", "controllernodeviewservice", "controllernode", "", uriInfo,
                            node, node.getSystemWWN(), node.getUID());

                    if (node != null) {
                        if (authorizationsMap.get(TPDOperation.NODE_LOCATE).contains(node.getSystemWWN())) {

                            addNodeLocateLinks(uriInfo, node, node.getSystemWWN(), node.getUID());

                            if (wrapper.getNodeId() == node.getNodeID() && wrapper.getSelectedNode() != null) {

                                addNodeLocateLinks(uriInfo, wrapper.getSelectedNode(), wrapper.getSelectedNode().getSystemWWN(),
                                        wrapper.getSelectedNode().getUID());

                            }

                        }
                    }
                }
            }

            // The selected node gets its own self link, whether or not it matched a member of the
            // pair.
            ControllerNodeViewV1 selected = wrapper.getSelectedNode();
            if (selected != null) {
                HypermediaUtil.addLinkRelation("self", "system", "controllernodeviewservice", "controllernode", "", uriInfo, selected,
                        selected.getSystemWWN(), selected.getUID());
            }

            // The front battery is optional. When present, it gets a battery self link under the
            // requested node and then the usual battery locate checks.
            BatteryViewV1 bat = wrapper.getFrontBattery();
            if (bat != null) {

                HypermediaUtil.addLinkRelation("self", "system", "controllernodeviewservice", "battery", "", uriInfo, bat, systemWWN,
                        controllerNodeUID, bat.getUID());

                addBatteryLocateLinks(uriInfo, sessionToken, bat, controllerNodeUID, bat.getSystemWWN());
            }

            // Front fans pass null for the authorized list, so each fan's locate decision goes
            // through isOperationAuthorized. As with the supplies, the array must be non-null.
            SystemFanViewV1[] fans = wrapper.getFrontFans();
            for (SystemFanViewV1 fan : fans) {
                if (fan != null) {
                    HypermediaUtil.addLinkRelation("self", "system", "controllernodeviewservice", "systemFan", "", uriInfo, fan,
                            systemWWN, controllerNodeUID, fan.getUID());

                    addSystemFanLocateLinks(uriInfo, sessionToken, fan, controllerNodeUID, fan.getSystemWWN(), null);
                }
            }

            // Adapter cards get only locate links here, through the same per-card checks used by
            // getAdapterCards.
            AdapterCardViewV1[] cards = wrapper.getAdapterCards();
            for (AdapterCardViewV1 card : cards) {
                if (card != null) {
                    addAdapterLocateLinks(uriInfo, sessionToken, card, controllerNodeUID, systemWWN);

                }
            }

            // Cage connections are optional. Each SFP that reports a connected cage UID gets a
            // "connectedcage" link into cageviewservice; an SFP without one gets no link.
            if (wrapper.getDpPortConnections() != null) {
                CageInterfaceCardSfpSchematicViewV1[] sfps = wrapper.getDpPortConnections();
                if (sfps != null) {

                    for (CageInterfaceCardSfpSchematicViewV1 sfp : sfps) {
                        if (sfp != null) {
                            if (sfp.getConnectedCageUID() != null) {
                                HypermediaUtil.addLinkRelation("connectedcage", "system", "cageviewservice", "cage", "", uriInfo, sfp,
                                        systemWWN, sfp.getConnectedCageUID());
                            }
                        }
                    }
                }
            }
            // The selected node receives locate links here whenever its WWN is in the NODE_LOCATE
            // list, whether or not it matched a pair member above.
            if (selected != null && authorizationsMap.get(TPDOperation.NODE_LOCATE).contains(selected.getSystemWWN())) {

                addNodeLocateLinks(uriInfo, wrapper.getSelectedNode(), wrapper.getSelectedNode().getSystemWWN(), wrapper
                        .getSelectedNode().getUID());
            }
        }
        // The representation is built on both paths, so a view without a schematic still gets an
        // OK response carrying its data.
        ObjectRepresentation<ControllerNodesSchematicViewV1> representation = new ObjectRepresentation<ControllerNodesSchematicViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Returns one battery with its locate links. Like the other single-item endpoints for cards
     * and fans, it reads the disks capacity preference.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/batteries/{uid}")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "battery")
    public Response getBattery(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @PathParam("uid") String uid, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-disks",
                CapacityUnit.GiB);

        BatteryViewV1 bat = getLogicModule(apiVersion).getBattery(uriInfo.getBaseUri(), sessionToken, systemWWN, controllerNodeUID,
                capacityUnit, uid);

        addBatteryLocateLinks(uriInfo, sessionToken, bat, controllerNodeUID, bat.getSystemWWN());

        ObjectRepresentation<BatteryViewV1> representation = new ObjectRepresentation<BatteryViewV1>(bat, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Start-locate dialog data for a battery. NODE_LOCATE is checked before the shared component
     * dialog method runs with NodeComponentType.BATTERY.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/batteries/{uid}/dialogdata/locate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastartlocatebattery")
    public Response getDialogDataForLocateBattery(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String batUID, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, batUID, NodeComponentType.BATTERY);
        ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Stop-locate dialog data for a battery, with the same permission check before the logic call.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/batteries/{uid}/dialogdata/stoplocate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastoplocatebattery")
    public Response getDialogDataForStopLocateBattery(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String batUID, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, batUID, NodeComponentType.BATTERY);
        ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Starts locating a battery. The JSON body goes to the logic together with the request's
     * absolute path. The ApplicationTaskResponse becomes an accepted response carrying the task
     * and its URI, so the client gets a task to follow rather than a finished result.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/batteries/{uid}/locate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "startlocatebattery")
    public Response startLocateBattery(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<ControllerNodeLocateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("ControllerNodeUID") String ControllerNodeUID,
            @PathParam("uid") String batUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).locateBattery(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, parameters, uriInfo.getAbsolutePath(), capacityUnit, batUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Same task flow as startLocateBattery, for a fan identified by its UID.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/systemfans/{uid}/locate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "startlocatesystemfan")
    public Response startLocateSystemFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<ControllerNodeLocateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("ControllerNodeUID") String ControllerNodeUID,
            @PathParam("uid") String fanUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).locateSystemFan(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, parameters, uriInfo.getAbsolutePath(), capacityUnit, fanUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stops a battery locate. There is no request body, only path values, and the result is again
     * an accepted task.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/batteries/{uid}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "stoplocatebattery")
    public Response stopLocateBattery(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String batUID, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateBattery(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, uriInfo.getAbsolutePath(), capacityUnit, batUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Adapter dialog endpoints take the slot as a String and pass it on unchanged, unlike
     * getAdapterCard, which binds it as a Long first.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/adaptercards/{slot}/dialogdata/locate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastartlocateadaptercards")
    public Response getDialogDataForLocateAdapterCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("slot") String slot, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, slot, NodeComponentType.ADAPTERCARDS);
        ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Stop-locate dialog data for an adapter card, selected by slot with
     * NodeComponentType.ADAPTERCARDS.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/adaptercards/{slot}/dialogdata/stoplocate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastoplocateadaptercards")
    public Response getDialogDataForStopLocateAdapterCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("slot") String slot, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, slot, NodeComponentType.ADAPTERCARDS);
        ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Stops a fan locate as an application task; the fan is identified by its UID from the path.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/systemfans/{uid}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "stoplocatesystemfan")
    public Response stopLocateSystemFan(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String fanUID, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateSystemFan(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, uriInfo.getAbsolutePath(), capacityUnit, fanUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Starts locating the adapter card in the given slot. The slot string reaches the logic
     * exactly as sent in the path.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/adaptercards/{slot}/locate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "startlocateadaptercards")
    public Response startLocateAdapterCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<ControllerNodeLocateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("ControllerNodeUID") String ControllerNodeUID,
            @PathParam("slot") String slot, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).locateAdapterCard(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, parameters, uriInfo.getAbsolutePath(), capacityUnit, slot);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stops locating the adapter card in the given slot, with no request body.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/adaptercards/{slot}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "stoplocateadaptercards")
    public Response stopLocateAdapterCard(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("slot") String slot, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateAdapterCard(uriInfo.getBaseUri(), sessionToken,
                systemWWN, ControllerNodeUID, uriInfo.getAbsolutePath(), capacityUnit, slot);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Returns resource usage for one node as a plain BaseCollection: no ChrpFilter, no per-item
     * links and no metaservice links. Unlike the other endpoints, it passes the full request URI
     * rather than the base URI to the logic.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/resources")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "resources")
    public Response getSingleSystemResources(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        List<ResourceUsageViewWrapperV1> wrappers = getLogicModule(apiVersion).getResourcesForSingleNode(uriInfo.getRequestUri(),
                sessionToken, systemWWN, controllerNodeUID, capacityUnit);

        BaseCollection<ResourceUsageViewWrapperV1> representation = new BaseCollection<ResourceUsageViewWrapperV1>(wrappers,
                ResourceUsageViewWrapperV1.class);

        return okResponse(representation);
    }

    /**
     * Start-locate dialog data for the node itself. NODE_LOCATE is checked first, then the
     * node-specific dialog method of the logic is called.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/dialogdata/locate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatalocatectrlnode")
    public Response getDialogDataForLocateCtrlNode(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForLocateCtrlNode(uriInfo.getBaseUri(),
                sessionToken, systemWWN, ControllerNodeUID, capacityUnit);
        ObjectRepresentation<CtrlNodeLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Serves stop-locate dialog data only for a node that is currently locating. The node is
     * fetched first. If getLocateEnabled() is false, an invalid-action error for NODE_LOCATE is
     * thrown with code "InvalidAction.NO_ACTIVE_LOCATE" and the node name as its argument, and the
     * dialog data is never requested. This matches addNodeLocateLinks, which offers the stop links
     * only while locate is enabled.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/dialogdata/stoplocate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastoplocatectrlnode")
    public Response getDialogDataForStopLocateCtrlNode(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ControllerNodeViewV1 node = getLogicModule(apiVersion).getControllerNode(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID, capacityUnit);

        if (node.getLocateEnabled() == false) {

            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.NODE_LOCATE, "InvalidAction.NO_ACTIVE_LOCATE",
                    new String[] { node.getNodeName() });
        }

        CtrlNodeStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForStopLocateCtrlNode(
                uriInfo.getBaseUri(), sessionToken, systemWWN, controllerNodeUID, capacityUnit);
        ObjectRepresentation<CtrlNodeStopLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeStopLocateDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/batterylog")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "shownodebatterylog")
    public Response showNodeBatteryLog(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        // The battery log comes back directly in an OK response rather than as a task, even though
        // the route is a PUT. addActionLinks offers it for nodes on systems the session can
        // access.
        NodeBatteryLogViewV1 wrapper = getLogicModule(apiVersion).showNodeBatteryLog(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID);
        return okResponse(wrapper);

    }

    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/dialogdata/batterylog")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatashownodebatterylog")
    public Response getDialogDataForShowNodeBatteryLog(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        // Only the outcome of the logic call matters here. If it throws, that error becomes the
        // response; otherwise an empty OK is returned.
        getLogicModule(apiVersion).getDialogDataForShowNodeBatteryLog(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID);
        return okResponse();
    }

    /**
     * Resets the node's battery log as an application task. addActionLinks offers it only for
     * systems in the NODE_BATT_MODIFY entry of the authorization map.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/resetbatterylog")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "resetbatterylog")
    public Response resetBatteryLog(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        ApplicationTaskResponse response = getLogicModule(apiVersion).resetBatteryLog(uriInfo.getBaseUri(), sessionToken, systemWWN,
                controllerNodeUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/dialogdata/resetbatterylog")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdataresetbatterylog")
    public Response getDialogDataForResetBatteryLog(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        // As with the show-log dialog, the logic call's return value is not used; completing
        // without an exception yields an empty OK.
        getLogicModule(apiVersion).getDialogDataForResetBatteryLog(uriInfo.getBaseUri(), sessionToken, systemWWN, controllerNodeUID);

        return okResponse();
    }

    /**
     * Starts locating the whole node. The body, absolute path and capacity unit go to the logic,
     * as in the component locate actions. Once locate is enabled on the node, addNodeLocateLinks
     * switches its links to the stop pair.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/locate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "locatectrlnode")
    public Response locateControllerNode(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<ControllerNodeLocateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("ControllerNodeUID") String ControllerNodeUID, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).locateCtrlNode(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, parameters, uriInfo.getAbsolutePath(), capacityUnit);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stops the node locate. addNodeLocateLinks offers this action only while the node reports
     * locate enabled.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "stoplocatectrlnode")
    public Response stopLocateControllerNode(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateCtrlNode(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, uriInfo.getAbsolutePath(), capacityUnit);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Power-supply dialogs always live on this service, even for supplies whose start and stop
     * actions addPowerSupplyLocateLinks points at cageviewservice.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/powersupplies/{uid}/dialogdata/locate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastartlocatepowersupply")
    public Response getDialogDataForLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String psUID, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, psUID, NodeComponentType.POWERSUPPLY);
        ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Stop-locate dialog data for a supply, using NodeComponentType.POWERSUPPLY after the
     * NODE_LOCATE check.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/powersupplies/{uid}/dialogdata/stoplocate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastoplocatepowersupply")
    public Response getDialogDataForStopLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String psUID, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, psUID, NodeComponentType.POWERSUPPLY);
        ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Starts locating a supply through this service. Supplies whose isTornado() is true are linked
     * to the cage service's action instead.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/powersupplies/{uid}/locate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "startlocatepowersupply")
    public Response startLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<ControllerNodeLocateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("ControllerNodeUID") String ControllerNodeUID,
            @PathParam("uid") String psUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).locatePowerSupply(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, parameters, uriInfo.getAbsolutePath(), capacityUnit, psUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stops a supply locate on this service, with no request body.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/powersupplies/{uid}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "stoplocatepowersupply")
    public Response stopLocatePowerSupply(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("uid") String psUID, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocatePowerSupply(uriInfo.getBaseUri(), sessionToken,
                systemWWN, ControllerNodeUID, uriInfo.getAbsolutePath(), capacityUnit, psUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Internal drive dialog data, with the drive id passed as a String and
     * NodeComponentType.INTERNALDRIVE.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/internaldrives/{iduId}/dialogdata/locate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastartlocateinternaldrive")
    public Response getDialogDataForLocateInternalDrive(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("iduId") String iduId, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, iduId, NodeComponentType.INTERNALDRIVE);
        ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Stop-locate dialog data for an internal drive, after the same permission check.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/internaldrives/{iduId}/dialogdata/stoplocate")
    @GET
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "dialogdatastoplocateinternaldrive")
    public Response getDialogDataForStopLocateInternalDrive(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("iduId") String iduId, @Context UriInfo uriInfo)
            throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null, null, TPDOperation.NODE_LOCATE);
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        CtrlNodeComponentStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocateCtrlNodeComponent(uriInfo.getBaseUri(), sessionToken, systemWWN, ControllerNodeUID,
                        capacityUnit, iduId, NodeComponentType.INTERNALDRIVE);
        ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1> representation = new ObjectRepresentation<CtrlNodeComponentStopLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Starts locating an internal drive, with the id passed as the String from the path.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/internaldrives/{iduId}/locate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "startlocateinternaldrive")
    public Response startLocateInternalDrive(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, JsonActionParameters<ControllerNodeLocateV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("ControllerNodeUID") String ControllerNodeUID,
            @PathParam("iduId") String iduId, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).locateInternalDrive(uriInfo.getBaseUri(), sessionToken, systemWWN,
                ControllerNodeUID, parameters, uriInfo.getAbsolutePath(), capacityUnit, iduId);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stops locating an internal drive and returns the resulting task.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/internaldrives/{iduId}/stoplocate")
    @PUT
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "stoplocateinternaldrive")
    public Response stopLocateInternalDrive(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String ControllerNodeUID, @PathParam("iduId") String iduId, @Context UriInfo uriInfo)
            throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateInternalDrive(uriInfo.getBaseUri(), sessionToken,
                systemWWN, ControllerNodeUID, uriInfo.getAbsolutePath(), capacityUnit, iduId);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Reboots or shuts down a node as an application task. checkSessionToken runs before the logic
     * module is resolved, so an invalid token fails without any logic call. addActionLinks offers
     * this action only to admin sessions.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{ControllerNodeUID}/rebootshutdown")
    @PUT
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation(value = "controllernoderebootshutdown")
    public Response rebootShutdownControllerNode(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("ControllerNodeUID") String controllerNodeUID,
            JsonActionParameters<ControllerNodeRebootShutdownViewV1> parameters, @Context UriInfo uriInfo) throws BaseException {

        // Validate the session token
        SessionCommunicator.checkSessionToken(sessionToken);

        // Get the logic module to perform this action
        ApplicationTaskResponse response = getLogicModule(apiVersion).rebootShutdownControllerNode(uriInfo.getBaseUri(), sessionToken,
                parameters, systemWWN);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Returns a device map index rooted at a node. childLimit defaults to 20 when the query
     * parameter is absent and is passed on unchanged. The logic receives the whole UriInfo rather
     * than just its base URI.
     */
    @Path("/systems/{SystemWWN}/controllernodes/{NodeUID}/mapindex")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(
        @HeaderParam("X-API-Version") String apiVersion,
        @HeaderParam("Authorization") final String sessionToken,
        @PathParam("SystemWWN") final String systemWWN,
        @PathParam("NodeUID") final String nodeUID,
        @QueryParam("childLimit") @DefaultValue("20") final Integer childLimit,
        @Context final UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getMapIndex(uriInfo, sessionToken, systemWWN, nodeUID, childLimit, capacityUnit);

        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(mapIndex, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Lists the controller nodes the logic returns for a host UID in the given system. They are
     * decorated exactly like getAll's members: authorizations computed once, filtering first, then
     * details, action and parent links per member, then metaservice links on the collection.
     */
    @Path("/systems/{SystemWWN}/hosts/{HostUID}/controllernodes")
    @GET
    @Produces("application/json;charset=UTF-8")
    public Response getHostControllerNodes(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") final String sessionToken, @PathParam("SystemWWN") String systemWWN,
            @PathParam("HostUID") String hostUID, @Context UriInfo uriInfo) throws BaseException {

        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);

        Map<TPDOperation, Collection<String>> authorizationsMap = makeAuthorizationsMap(uriInfo, sessionToken);

        boolean isSPSession = SessionCommunicator.isAdminSession(uriInfo.getBaseUri(), sessionToken);

        List<ControllerNodeViewV1> wrappers = getLogicModule(apiVersion).getHostControllerNodes(uriInfo.getBaseUri(), sessionToken,
                systemWWN, hostUID, capacityUnit);

        FilterableViewCollection<ControllerNodeViewV1> collection = new FilterableViewCollection<ControllerNodeViewV1>(wrappers,
                ControllerNodeViewV1.class).filter(new ChrpFilter(uriInfo));

        for (ControllerNodeViewV1 wrapper : collection.getMembers()) {

            addDetailsLinks(wrapper, uriInfo);
            addActionLinks(wrapper, uriInfo, authorizationsMap, isSPSession);
            addParentLinks(wrapper, uriInfo);
        }

        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        return resp;
    }
}
