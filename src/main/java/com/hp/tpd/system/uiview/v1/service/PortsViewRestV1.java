/*
 * Serves storage-array port data and port actions as JSON REST endpoints under portsviewservice,
 * and passes every data read and task submission to a PortsViewLogic module chosen by the
 * X-API-Version header. The read endpoints fetch view wrappers, filter collections with a
 * ChrpFilter built from the request URI, and add detail, action and parent links to each member
 * before buildResponse wraps the result and version links go on the envelope. Each link helper
 * reads the per-request ClientSessionDataStore flag getNoExtraFields; when it is set, a port gets
 * only the self and controllernode links and nothing else. Action links depend on separate
 * SessionCommunicator authorization answers and on the port type, so a client sees only the
 * actions its session may run. Dialog-data endpoints check permission and port state and then
 * return either data or an empty OK, while most mutating PUT endpoints reply with the accepted
 * task created by the logic module.
 */
package com.hp.tpd.system.uiview.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.PreferencesCommunicator;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.foundation.web.v1.wrappers.PreferenceWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.representations.ObjectViewRepresentation;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.search.IndexResourceForSearch;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.LabelPortWrapper;
import com.hp.tpd.share.web.wrappers.base.PingPortWrapper;
import com.hp.tpd.share.web.wrappers.base.SetPortStateWrapper;
import com.hp.tpd.share.web.wrappers.base.StateDescriptionWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.logic.interfaces.PortsViewLogic;
import com.hp.tpd.system.uiview.logic.tpd.DevicePortsStatsViewLogicV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCISCSIPortConfigV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigConnModeDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigDependFieldsDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigDialogDataCheckViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigV1;
import com.hp.tpd.system.uiview.v1.model.ports.ISCSIPortConfigDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.ISCSISessionViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.LocalizedPortState;
import com.hp.tpd.system.uiview.v1.model.ports.LocalizedPortType;
import com.hp.tpd.system.uiview.v1.model.ports.PortHostViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortLabelDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortLocateV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortPingDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortThroughputStatsViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsGridViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.RCIPPortConfigDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.RCIPPortConfigV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;

import java.util.Calendar;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.Encoded;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * PortsViewRest Jersey REST implementation.
 */
@Path("/portsviewservice")
@RegisterService("portsviewservice")
public class PortsViewRestV1 extends ServerResource {

    /**
     * Construct class.
     * 
     * @throws LogicModuleNotFoundException Thrown if the no logic module is found.
     */
    public PortsViewRestV1() throws LogicModuleNotFoundException {
        // Only calls the ServerResource constructor; the class holds no fields, so each request
        // resolves its logic module afresh through getLogicModule instead of reading a cached
        // instance.
        super();
    }

    private PortsViewLogic getBaseLogicModule(String apiVersion) throws BaseException {

        return getLogicModule(apiVersion, PortsViewLogic.class);
    }

    @Override
    protected Class<?> getLinkClass() {

        // Returns this class itself, the class whose methods declare the portsviewservice link
        // relations that the link helpers below ask for by name.
        return PortsViewRestV1.class;
    }

    @Override
    protected String getLinkClassName() {

        // Must match the @Path and @RegisterService value portsviewservice, which is also the
        // service name the link helpers pass when they build links back into this resource.
        return "portsviewservice";
    }

    /**
     * configureFCPort uses this override as its gate before it submits a task; a false result
     * there becomes a forbidden error that names FC_PORT_CFG.
     */
    @Override
    protected boolean isOperationAuthorizedOnASystemAndRestEndpoint(UriInfo uriInfo,
            String sessionToken, TPDOperation op) throws BaseException {

        // The domain argument is the literal DOMAIN_###_NONE, the same literal each list endpoint
        // uses for its CAGE_LOCATE check, so the answer does not depend on the SystemWWN in the
        // request path.
        return SessionCommunicator.isOperationAuthorizedOnDomain(uriInfo.getBaseUri(), sessionToken,
                "DOMAIN_###_NONE", op);
    }

    /**
     * Common to get the service proxy for a given API version.
     * <p>
     * 
     * @param apiVersion the API version
     * 
     * @return A proxy of the calling service
     * 
     * @throws BaseException Thrown if no module was found
     */
    private PortsViewLogic getLogicModule(String apiVersion) throws BaseException {

        // Endpoints call this each time they need the module rather than storing it. A request
        // that needs the module twice, such as the list loops calling isLocatePortEnabled for
        // every member, resolves it again by the X-API-Version value each time.
        return getLogicModule(apiVersion, PortsViewLogic.class);
    }

    /**
     * Common to all methods that return ViewWrappers.
     * <p>
     * Adds links to each element of the collection: self, system UI.
     * <p>
     * 
     * @param wrapper the wrapper to handle
     * @param uriInfo the request URI
     */
    private void addDetailsLinks(PortsGridViewV1 wrapper, UriInfo uriInfo) throws BaseException {

        // The system WWN and port UID read here are reused by every port-scoped link below;
        // together they fill the two placeholders of paths such as
        // /systems/{SystemWWN}/ports/{portUID}.
        String wwn = wrapper.getSystemWWN();
        String uid = wrapper.getUID();

        TPDPort port = wrapper.getApiObject();
        // The parent UID of the TPDPort serves as the node id for both controllernode links and
        // the schematic link, so those links follow whatever node the port object reports as its
        // parent.
        String nodeUid = port.getParentUID();

        // The self link and the controllernode link are added before the no-extra-fields test, so
        // a port stays addressable together with its node even in the reduced output mode.
        HypermediaUtil.addLinkRelation("self", "system", "portsviewservice", "port", "", uriInfo,
                wrapper, wwn, uid);
        HypermediaUtil.addLinkRelation("controllernode", "system", "controllernodeviewservice",
                "controllernode", "", uriInfo, wrapper, wwn, nodeUid);

        // Everything inside this block is skipped when the session asks for no extra fields; the
        // port then carries only the two links added above.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // Every link in this block is built from a service name and a relation, and the
            // trailing ids follow the target path in order. For example, wwn and uid fill the two
            // placeholders of the resources path served by getPortResources.
            HypermediaUtil.addLinkRelation("system", "portsviewservice", "port", uriInfo, wrapper,
                    wwn, uid);
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "controllernode",
                    uriInfo, wrapper, wwn, nodeUid);
            HypermediaUtil.addLinkRelation("system", "portsviewservice", "resources", uriInfo,
                    wrapper, wwn, uid);

            // The schematic relation belongs to the controller node service, so it is given the
            // node UID rather than the port UID.
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice", "schematic",
                    uriInfo, wrapper, wwn, nodeUid);

            // Only iSCSI ports get the portviewsessions link, which leads to getSessions; the
            // other port types never advertise a sessions resource.
            if (port.getType() == TPDPortType.ISCSI) {
                HypermediaUtil.addLinkRelation("system", "portsviewservice", "portviewsessions",
                        uriInfo, wrapper, wwn, uid);
            }

            // Cage and host links need the wrapper to report at least one connected device; with a
            // count of zero, neither branch below runs, even for a disk- or host-connected port.
            if (wrapper.getCountOfConnectedDevices() > 0) {
                // disk-connected ports link to the drive cages
                if (port.isDiskConnected()) {
                    // The system-wide cage view link carries only the WWN. The association link
                    // that follows is named by the PORT_TO_DRIVECAGE association and the
                    // hw-drive-cages category rather than by path ids.
                    HypermediaUtil.addLinkRelation("system", "cageviewservice", "systemcagesview",
                            uriInfo, wrapper, wwn);
                    HypermediaUtil.addLinkRelationWithAssociation("portcages", "PORT_TO_DRIVECAGE",
                            "hw-drive-cages", uriInfo, wrapper);
                }
                // host-connected ports link to the hosts
                else if (port.isHostConnected()) {
                    // Because this branch is an else-if, a port flagged both disk- and
                    // host-connected gets only the cage links. The allhosts link points into the
                    // provisioning host service with the WWN alone, and the next call points at
                    // getHosts for this port.
                    HypermediaUtil.addLinkRelation("allhosts", "provisioning", "hostviewservice",
                            "hosts", "", uriInfo, wrapper, wwn);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice", "hosts", uriInfo,
                            wrapper, wwn, uid);
                }
            }
        }
    }

    /**
     * Common to all methods that return ViewWrappers.
     * <p>
     * Adds action links to the ports collection.
     * <p>
     * 
     * @param wrapper the wrapper to handle
     * @param uriInfo the request URI
     * @param sessionToken session token to check permissions on port
     * @param locateAuthorized whether the logged-in user is authorized to locate port
     */
    private void addActionLinks(PortsGridViewV1 wrapper, UriInfo uriInfo, String sessionToken,
            boolean locateAuthorized) throws BaseException {

        // In no-extra-fields mode the method returns without fetching preferences or asking about
        // any permission, so none of the remote calls below happen for that request.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            // Preferences and every authorization flag below are fetched once per port. A list
            // endpoint therefore repeats all these queries for each member of its filtered
            // collection.
            List<PreferenceWrapperV1> preferences = PreferencesCommunicator
                    .getPreferencesForCurrentUser(uriInfo.getBaseUri(), sessionToken);

            // Only the exact lower-case string true turns advanced actions on. equals is called on
            // the literal, so a null preference value or any other text, TRUE included, leaves the
            // flag false.
            boolean hasAdvancedActionsEnabled = "true"
                    .equals((PreferencesCommunicator.getPreferenceValue(preferences,
                            "hardware-show-advanced-actions")));

            String wwn = wrapper.getSystemWWN();
            String uid = wrapper.getUID();

            TPDPort port = wrapper.getApiObject();
            TPDPortType type = port.getType();

            // Each flag is its own SessionCommunicator query made with the base URI and session
            // token and with no system or port argument. The flags do not depend on one another,
            // so their order does not matter.
            boolean resetAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_RESET);
            boolean offlineAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_OFFLINE);
            boolean clearAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_CLEAR);
            boolean pingAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_PING);
            // Four ping permissions are gathered here. Each type branch further down shows its
            // ping links when any one of the four is granted, so a permission named for one port
            // type also enables ping on the others.
            boolean pingRcipAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.RCIP_PING);
            boolean pingRcfcAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.RCFC_PING);
            boolean pingIscsiAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.ISCSI_PING);
            boolean labelAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_LABEL);
            boolean initAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_INITIALIZE);
            boolean stateAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_STATE);
            boolean nameServerSyncAuth = SessionCommunicator.isOperationAuthorized(
                    uriInfo.getBaseUri(), sessionToken, TPDOperation.PORT_NSS);
            // LIP needs both the PORT_LIP permission and the advanced-actions preference. If
            // either one is missing, lipAuth is false and neither LIP link is added.
            boolean lipAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_LIP) && hasAdvancedActionsEnabled;
            boolean configFcAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.FC_PORT_CFG);
            boolean configRcipAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.RCIP_PORT_CFG);
            boolean configIscsiAuth = SessionCommunicator.isOperationAuthorized(
                    uriInfo.getBaseUri(), sessionToken, TPDOperation.ISCSI_PORT_CFG);
            boolean configAuth = SessionCommunicator.isOperationAuthorized(uriInfo.getBaseUri(),
                    sessionToken, TPDOperation.PORT_CFG);

            // PORT_STATE alone grants all the state actions at once: the setportstate PUT relation
            // plus the reset and the set-offline dialog links.
            if (stateAuth) {
                HypermediaUtil.addLinkRelationWithMethod("setportstate", "system",
                        "portsviewservice", "setportstate", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice", "dialogdataresetports",
                        uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice",
                        "dialogdatasetofflineports", uriInfo, wrapper, wwn, uid);
            }

            // Without PORT_STATE, PORT_RESET still yields setportstate and the reset dialog, but
            // not the offline dialog.
            if (resetAuth && !stateAuth) {
                HypermediaUtil.addLinkRelationWithMethod("setportstate", "system",
                        "portsviewservice", "setportstate", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice", "dialogdataresetports",
                        uriInfo, wrapper, wwn, uid);
            }

            // With offline permission but no full state permission, the offline dialog is always
            // added here. For example, reset true, offline true and state false gives one
            // setportstate link, one reset dialog and one offline dialog.
            if (offlineAuth && !stateAuth) {
                // setportstate is added here only when the reset branch above did not already add
                // it, so the relation appears once however the two permissions combine.
                if (!resetAuth) {

                    HypermediaUtil.addLinkRelationWithMethod("setportstate", "system",
                            "portsviewservice", "setportstate", "PUT", "", uriInfo, wrapper, wwn,
                            uid);
                }
                HypermediaUtil.addLinkRelation("system", "portsviewservice",
                        "dialogdatasetofflineports", uriInfo, wrapper, wwn, uid);
            }

            // The clearport relation targets the clearports PUT served by clearPort and is paired
            // with that method's dialog-data link; both depend only on PORT_CLEAR.
            if (clearAuth) {
                HypermediaUtil.addLinkRelationWithMethod("clearport", "system", "portsviewservice",
                        "clearports", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice", "dialogdataclearports",
                        uriInfo, wrapper, wwn, uid);
            }

            // The label action and its dialog are offered on every port type when PORT_LABEL is
            // granted; they lead to labelPort and getDialogDataForLabelPort.
            if (labelAuth) {
                HypermediaUtil.addLinkRelationWithMethod("labelport", "system", "portsviewservice",
                        "labelport", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice", "dialogdatalabelport",
                        uriInfo, wrapper, wwn, uid);
            }

            // The initialize links depend only on PORT_INITIALIZE here.
            // getDialogDataForInitializePort narrows the action further to ports in RCFC use when
            // the dialog is opened.
            if (initAuth) {
                HypermediaUtil.addLinkRelationWithMethod("initializeport", "system",
                        "portsviewservice", "initializeport", "PUT", "", uriInfo, wrapper, wwn,
                        uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice",
                        "dialogdatainitializeports", uriInfo, wrapper, wwn, uid);
            }

            // Name server sync links depend on PORT_NSS alone and lead to nameServerSync and its
            // dialog, which returns an empty body on success.
            if (nameServerSyncAuth) {
                HypermediaUtil.addLinkRelationWithMethod("nameserversync", "system",
                        "portsviewservice", "nameserversync", "PUT", "", uriInfo, wrapper, wwn,
                        uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice",
                        "dialogdatanameserversync", uriInfo, wrapper, wwn, uid);
            }

            // lipAuth already folds in the advanced-actions preference, so these links appear only
            // for users who both may run LIP and have enabled the preference.
            if (lipAuth) {
                HypermediaUtil.addLinkRelationWithMethod("lipport", "system", "portsviewservice",
                        "lipport", "PUT", "", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelation("system", "portsviewservice", "dialogdatalipport",
                        uriInfo, wrapper, wwn, uid);
            }

            // The port type picks the configure and ping relations. FC, RCFC and FCoE share the FC
            // configuration path, iSCSI and RCIP have their own, and any other type falls through
            // to the generic configureport and pingport relations.
            if (type == TPDPortType.FC || type == TPDPortType.RCFC || type == TPDPortType.FCOE) {

                // FC configuration links need FC_PORT_CFG; the dialog endpoint and configureFCPort
                // check that same operation again on their side.
                if (configFcAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("configurefcport", "system",
                            "portsviewservice", "configurefcport", "PUT", "", uriInfo, wrapper,
                            wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdataconfigurefcports", uriInfo, wrapper, wwn, uid);
                }

                // FC-family ports get the generic pingport and dialogdatapingport relations. Any
                // of the four ping permissions is enough to show them.
                if (pingAuth || pingIscsiAuth || pingRcfcAuth || pingRcipAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("pingport", "system",
                            "portsviewservice", "pingport", "PUT", "", uriInfo, wrapper, wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice", "dialogdatapingport",
                            uriInfo, wrapper, wwn, uid);
                }

            } else if (type == TPDPortType.ISCSI) {

                // The iSCSI configure relation leads to configureISCSIPort, which has its own path
                // under iscsiports rather than under ports.
                if (configIscsiAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("configureiscsiport", "system",
                            "portsviewservice", "configureiscsiport", "PUT", "", uriInfo, wrapper,
                            wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdataconfigureiscsiports", uriInfo, wrapper, wwn, uid);
                }

                // iSCSI ports get iSCSI-specific ping relations. Their dialog endpoint checks
                // ISCSI_PING and rejects an offline port before returning any data.
                if (pingAuth || pingIscsiAuth || pingRcfcAuth || pingRcipAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("pingiscsiport", "system",
                            "portsviewservice", "pingiscsiport", "PUT", "", uriInfo, wrapper, wwn,
                            uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdatapingiscsiport", uriInfo, wrapper, wwn, uid);
                }

            } else if (type == TPDPortType.RCIP) {

                // RCIP configure links need RCIP_PORT_CFG and lead to configureRCIPPort under the
                // rcipports path.
                if (configRcipAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("configurercipport", "system",
                            "portsviewservice", "configurercipport", "PUT", "", uriInfo, wrapper,
                            wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdataconfigurercipports", uriInfo, wrapper, wwn, uid);
                }

                // RCIP ports get RCIP-specific ping relations. Their dialog checks RCIP_PING, and
                // the PUT returns a message with OK rather than a task.
                if (pingAuth || pingIscsiAuth || pingRcfcAuth || pingRcipAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("pingrcipport", "system",
                            "portsviewservice", "pingrcipport", "PUT", "", uriInfo, wrapper, wwn,
                            uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdatapingrcipport", uriInfo, wrapper, wwn, uid);
                }

            } else {

                // Any port type not matched above falls back to the generic configureport relation
                // guarded by the plain PORT_CFG permission.
                if (configAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("configureport", "system",
                            "portsviewservice", "configureport", "PUT", "", uriInfo, wrapper, wwn,
                            uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdataconfigureport", uriInfo, wrapper, wwn, uid);
                }

                if (pingAuth || pingIscsiAuth || pingRcfcAuth || pingRcipAuth) {
                    HypermediaUtil.addLinkRelationWithMethod("pingport", "system",
                            "portsviewservice", "pingport", "PUT", "", uriInfo, wrapper, wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice", "dialogdatapingport",
                            uriInfo, wrapper, wwn, uid);
                }
            }

            // The caller passes locateAuthorized already combined from the CAGE_LOCATE check and
            // the logic module's isLocatePortEnabled. When it is false, neither the locate links
            // nor the stop-locate links appear.
            if (locateAuthorized) {
                // Exactly one pair is offered per port. A port whose locate flag is already on
                // gets stop-locate, and any other port gets locate, matching the NO_ACTIVE_LOCATE
                // check in the stop-locate dialog.
                if (wrapper.getLocateEnabled()) {
                    HypermediaUtil.addLinkRelationWithMethod("stoplocateport", "system",
                            "portsviewservice", "stoplocateport", "PUT", "", uriInfo, wrapper,
                            wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdatastoplocateport", uriInfo, wrapper, wwn, uid);
                } else {
                    HypermediaUtil.addLinkRelationWithMethod("locateport", "system",
                            "portsviewservice", "locateport", "PUT", "", uriInfo, wrapper, wwn,
                            uid);
                    HypermediaUtil.addLinkRelation("system", "portsviewservice",
                            "dialogdatalocateport", uriInfo, wrapper, wwn, uid);
                }
            }
        }
    }

    /**
     * Common to all methods that return ViewWrappers.
     * <p>
     * Adds hypermedia links to the object: version.
     * <p>
     * 
     * @param entity the object hypermedia to handle
     * @param uriInfo the request URI
     */
    private void addHypermediaLinks(BaseHypermedia entity, UriInfo uriInfo) throws BaseException {

        // These meta links go on the response envelope rather than on each member, and they are
        // skipped entirely in no-extra-fields mode.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo, entity);
            HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo,
                    entity);
        }
    }

    /**
     * Common to all methods that return ViewWrappers.
     * <p>
     * Adds parent links: controller node.
     * <p>
     * 
     * @param wrapper the wrapper to handle
     * @param uriInfo the request URI
     */
    private void addParentLinks(PortsGridViewV1 wrapper, UriInfo uriInfo) throws BaseException {

        // The parent link is built from the wrapper's own getNodeUID together with the system WWN,
        // and it is skipped in no-extra-fields mode.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addParent("system", "controllernodeviewservice", "controllernode", "",
                    uriInfo, wrapper, wrapper.getSystemWWN(), wrapper.getNodeUID());
        }
    }

    // ****************************
    // * JAX-RS Interface Methods *
    // ****************************

    /**
     * Retrieves an collection of ports view objects for all systems.
     * 
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * 
     * @return a JAX-RS {@link Response} object
     * @throws BaseException
     */
    @GET
    @Path("/ports")
    @Produces("application/json;charset=UTF-8")
    @Encoded
    @RegisterLinkRelation("ports")
    @IndexResourceForSearch(category = "hw-ports", returnType = PortsGridViewV1.class,
            searchGroup = { "SSMC", "SP" })
    public Response getAll(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @QueryParam("fields") String fields, @Context UriInfo uriInfo) throws BaseException {

        UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        // Queried once per request. The loop below ANDs it with isLocatePortEnabled, so a user
        // without CAGE_LOCATE never sees locate links, whatever state each port is in.
        boolean locateAuthorized = SessionCommunicator.isOperationAuthorizedOnDomain(
                uriInfo.getBaseUri(), sessionToken, "DOMAIN_###_NONE",
                TPDOperation.CAGE_LOCATE);
        // This overload takes no system id, unlike the per-system and per-node overloads used by
        // the other list endpoints, and it yields PortsGridViewV1 wrappers.
        List<PortsGridViewV1> wrappers = getLogicModule(apiVersion).getPorts(uriInfo.getBaseUri(),
                sessionToken);
        // ChrpFilter reads the request URI, so the query parameters decide which wrappers remain;
        // the link loop below then only touches the members that survive filtering.
        FilterableViewCollection<PortsGridViewV1> collection = new FilterableViewCollection<PortsGridViewV1>(
                wrappers, PortsGridViewV1.class).filter(new ChrpFilter(uriInfo));
        // Registers the localized port state and port type enums with the collection under the
        // field names localizedPortState and localizedPortType.
        collection.addFilterableEnum("localizedPortState", LocalizedPortState.values());
        collection.addFilterableEnum("localizedPortType", LocalizedPortType.values());

        // This loop has no outer no-extra-fields test, unlike the other list endpoints. In that
        // mode each member here still gets its self and controllernode links, because each helper
        // applies the flag on its own.
        for (PortsGridViewV1 wrapper : collection.getMembers()) {

            // A null fields value skips this. Otherwise the test is a case-sensitive substring
            // match, so any fields value containing Rate stamps each member's modified time with
            // the current time, while lower-case rate does not.
            if (fields != null && fields.contains("Rate")) {
                wrapper.setModifiedOverride(Calendar.getInstance());
            }
            // Links are added in the order details, actions, parent; each call reads the same
            // wrapper and adds its own relations.
            addDetailsLinks(wrapper, uriInfo);
            // Because && short-circuits, isLocatePortEnabled runs only when locateAuthorized is
            // true, and each such call resolves the logic module again for this member.
            addActionLinks(wrapper, uriInfo, sessionToken,
                    locateAuthorized && getLogicModule(apiVersion).isLocatePortEnabled(wrapper));
            addParentLinks(wrapper, uriInfo);
        }

        // buildResponse wraps the filtered collection. The entity is cast to BaseHypermedia so
        // that version links can be added to the envelope, which requires the entity built for a
        // collection to be of that type.
        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia en = (BaseHypermedia) resp.getEntity();
        addHypermediaLinks(en, uriInfo);
        return resp;
    }

    /**
     * Retrieves an collection of ports view objects for a given system.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * 
     * @return a JAX-RS {@link Response} object
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemportsview")
    public Response getAllSystemPorts(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        boolean locateAuthorized = SessionCommunicator.isOperationAuthorizedOnDomain(
                uriInfo.getBaseUri(), sessionToken, "DOMAIN_###_NONE",
                TPDOperation.CAGE_LOCATE);
        // The per-system overload returns PortsViewV1 wrappers. These are passed to helpers that
        // take PortsGridViewV1, so PortsViewV1 must remain a subtype of it for this class to
        // compile.
        List<PortsViewV1> wrappers = getLogicModule(apiVersion).getPorts(uriInfo.getBaseUri(),
                sessionToken, systemWWN);
        FilterableViewCollection<PortsViewV1> collection = new FilterableViewCollection<PortsViewV1>(
                wrappers, PortsViewV1.class).filter(new ChrpFilter(uriInfo));

        // In no-extra-fields mode the whole loop is skipped, so members get no links at all, not
        // even self, while the filtered collection is still returned.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            for (PortsViewV1 wrapper : collection.getMembers()) {
                addDetailsLinks(wrapper, uriInfo);
                addActionLinks(wrapper, uriInfo, sessionToken,
                        locateAuthorized && getLogicModule(apiVersion).isLocatePortEnabled(wrapper));
                addParentLinks(wrapper, uriInfo);
            }
        }

        // The envelope step is the same as in getAll: buildResponse first, then the version links
        // on its entity when extra fields are allowed.
        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia en = (BaseHypermedia) resp.getEntity();
        addHypermediaLinks(en, uriInfo);
        return resp;
    }

    /**
     * Retrieves an collection of ports view objects for a given system and node uid.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param nodeUID
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * 
     * @return a JAX-RS {@link Response} object
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/nodes/{NodeUID}/ports")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("systemnodeportsview")
    public Response getAllSystemPortsForNode(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("NodeUID") String nodeUID,
            @Context UriInfo uriInfo) throws BaseException {

        UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        boolean locateAuthorized = SessionCommunicator.isOperationAuthorizedOnDomain(
                uriInfo.getBaseUri(), sessionToken, "DOMAIN_###_NONE",
                TPDOperation.CAGE_LOCATE);
        // The four-argument getPorts narrows the result to one controller node of one system
        // before the URI-driven filter is applied.
        List<PortsViewV1> wrappers = getLogicModule(apiVersion).getPorts(uriInfo.getBaseUri(),
                sessionToken, systemWWN, nodeUID);
        FilterableViewCollection<PortsViewV1> collection = new FilterableViewCollection<PortsViewV1>(
                wrappers, PortsViewV1.class).filter(new ChrpFilter(uriInfo));

        // As in getAllSystemPorts, a no-extra-fields session skips every per-port link, including
        // self and controllernode.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            for (PortsViewV1 wrapper : collection.getMembers()) {
                addDetailsLinks(wrapper, uriInfo);
                addActionLinks(wrapper, uriInfo, sessionToken,
                        locateAuthorized && getLogicModule(apiVersion).isLocatePortEnabled(wrapper));
                addParentLinks(wrapper, uriInfo);
            }
        }

        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia en = (BaseHypermedia) resp.getEntity();
        addHypermediaLinks(en, uriInfo);
        return resp;
    }

    /**
     * Retrieves a single port view object for a given system.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * 
     * @return a JAX-RS {@link Response} object
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("port")
    public Response getPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The single port is fetched before the locate permission is checked, so an error from the
        // lookup is returned before any authorization query is made.
        PortsViewV1 wrapper = getLogicModule(apiVersion).getPort(uriInfo.getBaseUri(), sessionToken,
                systemWWN, portUID);
        boolean locateAuthorized = SessionCommunicator.isOperationAuthorizedOnDomain(
                uriInfo.getBaseUri(), sessionToken, "DOMAIN_###_NONE",
                TPDOperation.CAGE_LOCATE);

        // There is no outer no-extra-fields test here; each helper applies the flag itself, so a
        // reduced response still carries the self and controllernode links.
        addDetailsLinks(wrapper, uriInfo);
        addActionLinks(wrapper, uriInfo, sessionToken,
                locateAuthorized && getLogicModule(apiVersion).isLocatePortEnabled(wrapper));
        addParentLinks(wrapper, uriInfo);

        // The whole ObjectViewRepresentation goes to okResponse, whereas the dialog endpoints pass
        // representation.getObject().
        ObjectViewRepresentation<? extends PortsViewV1> portsView = new ObjectViewRepresentation<PortsViewV1>(
                wrapper, uriInfo);

        return okResponse(portsView);
    }

    /**
     * Retrieves a collection of host view objects for a given port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * 
     * @return a JAX-RS {@link Response} object
     * 
     * @throws TPDException Thrown when retrieving information from inForm fails
     * @throws BaseException Thrown when generic error occurs
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{PortUID}/hosts")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("hosts")
    public Response getHosts(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("PortUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException, TPDException {

        // This logic call takes the full UriInfo rather than only its base URI, unlike most calls
        // in this class.
        List<PortHostViewV1> wrappers = getLogicModule(apiVersion).getHosts(uriInfo, sessionToken,
                systemWWN, portUID);
        FilterableViewCollection<PortHostViewV1> collection = new FilterableViewCollection<PortHostViewV1>(
                wrappers, PortHostViewV1.class).filter(new ChrpFilter(uriInfo));

        // The host members get no per-item links here; only the envelope receives the version
        // links, and only when extra fields are allowed.
        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia en = (BaseHypermedia) resp.getEntity();
        addHypermediaLinks(en, uriInfo);
        return resp;
    }

    /**
     * Retrieves a collection of ISCSI session view objects for a given port.
     * <p>
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * 
     * @return a JAX-RS {@link Response} object
     * 
     * @throws TPDException Thrown when retrieving information from inForm fails
     * @throws BaseException Thrown when generic error occurs
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{PortUID}/sessions")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("portviewsessions")
    public Response getSessions(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("PortUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException, TPDException {

        // The session list is filtered by the same ChrpFilter query handling as the port lists,
        // then wrapped with only envelope-level links.
        List<ISCSISessionViewV1> wrappers = getLogicModule(apiVersion).getSessions(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        FilterableViewCollection<ISCSISessionViewV1> collection = new FilterableViewCollection<ISCSISessionViewV1>(
                wrappers, ISCSISessionViewV1.class).filter(new ChrpFilter(uriInfo));

        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia en = (BaseHypermedia) resp.getEntity();
        addHypermediaLinks(en, uriInfo);
        return resp;
    }

    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/configureport")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("configureport")
    public Response configurePort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            JsonActionParameters<FCPortConfigV1> parameters, @Context UriInfo uriInfo)
            throws BaseException {

        throw ErrorsUtil.makeObjectForbidden("operation", TPDOperation.FC_PORT_CFG);
    }

    /**
     * Retrieves the Dialog Data for configuring a port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/configureport")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigureport")
    public Response getDialogDataForConfigurePort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Any value this call returns is not used. A BaseException thrown by it becomes the error
        // response; otherwise the reply is an empty OK.
        getLogicModule(apiVersion).getDialogDataForConfigurePort(uriInfo.getBaseUri(),
                sessionToken, systemWWN, portUID);

        return okResponse();
    }

    /**
     * Retrieves the Dialog Data for configuring a FC port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/configurefcports")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefcports")
    public Response getDialogDataForFCPortConfig(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Permission for FC_PORT_CFG is checked against this system before any dialog data is
        // read, so a refused user causes no logic-module call.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.FC_PORT_CFG);
        FCPortConfigDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForConfigureFCPort(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        portUID);

        // oldIds and newIds map this method's path onto the path of
        // getDialogDataFCPortCfgDerivativeFields. For system W, port P and a mode whose text is m,
        // newIds becomes {W, P, m}, which fills .../configurefcports/connModes/m.
        String[] oldIds = new String[] { systemWWN, portUID };
        String[] newIds = new String[3];
        newIds[0] = systemWWN;
        newIds[1] = portUID;

        // newIds is reused on every pass; only its third slot changes, and it is overwritten
        // before each getRedirectString call, so each mode gets its own path.
        for (FCPortConfigConnModeDialogDataViewV1 modeWrapper : wrapper.getConnectionModeVals()) {
            newIds[2] = modeWrapper.getConnectionModesSetting().getText();
            // The redirect is built from this class and two method names given as strings.
            // Renaming either method, or changing either path, must be matched here or the links
            // will not resolve.
            String altPath = getRedirectString(uriInfo, this.getClass(),
                    "getDialogDataForFCPortConfig", "getDialogDataFCPortCfgDerivativeFields",
                    oldIds, newIds);
            // Each mode entry gets a link under the relation that
            // getDialogDataFCPortCfgDerivativeFields registers, which a client follows to load the
            // fields that depend on that mode.
            modeWrapper.addLink("dialogdataconfigfcportsmodedependencies", altPath);
        }

        // These two POST links lead to checkModeChangeForFCPortConfig and
        // checkDialogDataForFCPortConfig, filled with the same system and port ids as this
        // request.
        HypermediaUtil.addLinkRelationWithMethod("system", "portsviewservice",
                "dialogdataconfigurefcportscheckmodechange", "POST", "", uriInfo, wrapper,
                new String[] { systemWWN, portUID });
        HypermediaUtil.addLinkRelationWithMethod("system", "portsviewservice",
                "dialogdataconfigurefcportscheck", "POST", "", uriInfo, wrapper, new String[] {
                        systemWWN, portUID });

        // The response carries representation.getObject(), not the representation itself, like the
        // other dialog-data endpoints.
        ObjectRepresentation<FCPortConfigDialogDataViewV1> representation = new ObjectRepresentation<FCPortConfigDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Retrieves the connection mode dependent fields for configuring a FC port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param connMode
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/configurefcports/connModes/{connMode}")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigfcportsmodedependencies")
    public Response getDialogDataFCPortCfgDerivativeFields(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @PathParam("connMode") String connMode, @Context UriInfo uriInfo) throws BaseException {

        // connMode arrives as the mode text that getDialogDataForFCPortConfig put into the path
        // and is passed to the logic module unchanged.
        FCPortConfigDependFieldsDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataDependFieldsForConfigureFCPort(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, portUID, connMode);

        ObjectRepresentation<FCPortConfigDependFieldsDialogDataViewV1> representation = new ObjectRepresentation<FCPortConfigDependFieldsDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Checks a connection mode change for FC port configuration.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param parameters
     * @param systemWWN
     * @param portUID
     * @return A JAX-RS Response object
     * @throws BaseException
     */
    @POST
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/configurefcports/checkmodechange")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefcportscheckmodechange")
    public Response checkModeChangeForFCPortConfig(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<FCPortConfigV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The permission check passes null for the system, unlike the FC dialog-data GET, which
        // scopes the same FC_PORT_CFG check to SystemWWN.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.FC_PORT_CFG);

        // The posted parameters and the absolute request path go to the logic module; this check
        // and checkDialogDataForFCPortConfig return the same check view type.
        FCPortConfigDialogDataCheckViewV1 wrapper = getLogicModule(apiVersion)
                .checkModeChangeForFCPortConfig(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        portUID, parameters, uriInfo.getAbsolutePath());
        ObjectRepresentation<FCPortConfigDialogDataCheckViewV1> representation = new ObjectRepresentation<FCPortConfigDialogDataCheckViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Checks the dialog data for FCPort.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param parameters
     * @param systemWWN
     * @param portUID
     * @return A JAX-RS Response object
     * @throws BaseException
     */
    @POST
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/configurefcports/getwarnings")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurefcportscheck")
    public Response checkDialogDataForFCPortConfig(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<FCPortConfigV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // As in the mode-change check, FC_PORT_CFG is checked here without a system scope before
        // the warnings are computed.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.FC_PORT_CFG);

        // Returns the warnings computed by the logic module for the posted FC configuration;
        // nothing is applied to the port by this POST.
        FCPortConfigDialogDataCheckViewV1 wrapper = getLogicModule(apiVersion)
                .checkDialogDataForFCPortConfig(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        portUID, parameters, uriInfo.getAbsolutePath());
        ObjectRepresentation<FCPortConfigDialogDataCheckViewV1> representation = new ObjectRepresentation<FCPortConfigDialogDataCheckViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Configure a FCPort.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param parameters
     * @param systemWWN
     * @param portUID
     * @return A response from JAX-RS confirming the request has been sent
     * @throws BaseException
     */
    @PUT
    @Path("/systems/{SystemWWN}/fcports/{portUID}")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("configurefcport")
    public Response configureFCPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<FCISCSIPortConfigV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Uses the domain-level check from isOperationAuthorizedOnASystemAndRestEndpoint; a false
        // answer throws a forbidden error before the logic module is reached.
        if (!isOperationAuthorizedOnASystemAndRestEndpoint(uriInfo, sessionToken,
                TPDOperation.FC_PORT_CFG)) {
            throw ErrorsUtil.makeObjectForbidden("operation", TPDOperation.FC_PORT_CFG);
        }
        // The parameters and the absolute request path go to the logic module. The task it returns
        // and the URI of that task form the accepted response.
        ApplicationTaskResponse response = getLogicModule(apiVersion).configureFCPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    /**
     * Retrieves the dialog data for configuring an ISCSI port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/configureiscsiports")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigureiscsiports")
    public Response getDialogDataForISCSIPortConfig(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {
        // ISCSI_PORT_CFG is checked against this system before the iSCSI dialog data is read.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.ISCSI_PORT_CFG);

        ISCSIPortConfigDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForConfigureISCSIPort(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        portUID);
        ObjectRepresentation<ISCSIPortConfigDialogDataViewV1> representation = new ObjectRepresentation<ISCSIPortConfigDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Configure an ISCSIPort.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param parameters
     * @param systemWWN
     * @param portUID
     * @return A response from JAX-RS confirming the request has been sent
     * @throws BaseException
     */
    @PUT
    @Path("/systems/{SystemWWN}/iscsiports/{portUID}")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("configureiscsiport")
    public Response configureISCSIPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<FCISCSIPortConfigV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The returned ApplicationTaskResponse supplies both the task body and the task URI that
        // acceptedResponse sends back.
        ApplicationTaskResponse response = getLogicModule(apiVersion).configureISCSIPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    /**
     * Retrieves the throughput stats for a single port.
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/resources")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("resources")
    public Response getPortResources(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The port is fetched only for its lpid, which the stats call needs in place of the port
        // UID; the rest of the view is not used.
        String lpid = getLogicModule(apiVersion).getPort(uriInfo.getBaseUri(), sessionToken,
                systemWWN, portUID).getLpid();
        // Stats come from a static method of DevicePortsStatsViewLogicV1 rather than from the
        // version-selected module, and that method is given the full request URI rather than the
        // base URI.
        PortThroughputStatsViewV1 wrapper = DevicePortsStatsViewLogicV1.getPortThroughputStats(
                uriInfo.getRequestUri(), sessionToken, systemWWN, lpid);
        ObjectViewRepresentation<PortThroughputStatsViewV1> representation = new ObjectViewRepresentation<PortThroughputStatsViewV1>(
                wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * Return data associated with the locate operation for a port
     * <p>
     * The current locate state of the port is also returned
     * 
     * @param apiVersion the API version
     * @param sessionToken the session token
     * @param systemUid the system UID
     * @param portUid the UID of the port to locate
     * @param uriInfo the request URI
     * 
     * @return a JAX-RS {@link Response} object encapsulating {@link PortLocateDialogDataViewV1}
     * 
     * @throws BaseException Thrown should an error occur
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/locateport")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatalocateport")
    public Response getDialogDataForLocatePort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemUid, @PathParam("portUID") String portUid,
            @Context UriInfo uriInfo) throws BaseException {

        // See if the user is allowed to execute this action using the port's parent system to pick
        // up system access.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemUid,
                null, null, TPDOperation.CAGE_LOCATE);

        // The locate dialog view carries the TPDPort, which is read next to check that the port is
        // online.
        PortLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForLocatePort(
                uriInfo.getBaseUri(), sessionToken, systemUid, portUid);
        TPDPort port = wrapper.getApiObject();

        // An offline port is rejected as an invalid CAGE_LOCATE action naming its lpid. getLpid
        // must not be null here, because toString is called on it.
        if (port.isOffline()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.PORT_IS_OFFLINE", port.getLpid().toString());
        }

        ObjectRepresentation<PortLocateDialogDataViewV1> representation = new ObjectRepresentation<PortLocateDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Return data associated with the stop locate operation for a port
     * <p>
     * The current locate state of the port is also returned
     * 
     * @param apiVersion the API version
     * @param sessionToken the session token
     * @param systemUid the system UID
     * @param portUid the UID of the port to stop locate for
     * @param uriInfo the request URI
     * 
     * @return a JAX-RS {@link Response} object encapsulating {@link PortStopLocateDialogDataViewV1}
     * 
     * @throws BaseException Thrown should an error occur
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/stoplocateport")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatastoplocateport")
    public Response getDialogDataForStopLocatePort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemUid, @PathParam("portUID") String portUid,
            @Context UriInfo uriInfo) throws BaseException {

        // See if the user is allowed to execute this action using the port's parent system to pick
        // up system access.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemUid,
                null, null, TPDOperation.CAGE_LOCATE);

        // The stop-locate view also carries the TPDPort, which is then checked for an active
        // locate and for being offline.
        PortStopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStopLocatePort(uriInfo.getBaseUri(), sessionToken, systemUid,
                        portUid);
        TPDPort port = wrapper.getApiObject();

        // The checks run in order, so a port that is both offline and not locating reports
        // NO_ACTIVE_LOCATE rather than PORT_IS_OFFLINE.
        if (!port.getLocateON()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.NO_ACTIVE_LOCATE", port.getLpid().toString());
        }

        if (port.isOffline()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.PORT_IS_OFFLINE", port.getLpid().toString());
        }

        ObjectRepresentation<PortStopLocateDialogDataViewV1> representation = new ObjectRepresentation<PortStopLocateDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Locates a port in a given system via API message.
     * 
     * @param sessionToken the storing authenticated session key.
     * @param systemUid the system from which to select storage.
     * @param portUid the uid within the system to locate.
     * @param parameters the options for locating the port
     * @return an accepted response for the locate task
     * 
     * @throws BaseException Thrown if a communication error has occurred.
     */
    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/locateport")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("locateport")
    public Response locatePort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<PortLocateV1> parameters,
            @PathParam("SystemWWN") String systemUid, @PathParam("portUID") String portUid,
            @Context UriInfo uriInfo) throws BaseException {

        // Passes the locate parameters and the absolute request path to the logic module, and
        // answers with the task it creates.
        ApplicationTaskResponse response = getLogicModule(apiVersion).locatePort(
                uriInfo.getBaseUri(), sessionToken, systemUid, portUid, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Stop all locating of a given port in a given system via API message.
     * 
     * @param apiVersion the API version
     * @param sessionToken the session token
     * @param systemUid the system UID
     * @param portUid the port UID
     * @param uriInfo the request URI
     * 
     * @return an accepted response for the stop locate task
     * 
     * @throws BaseException Thrown if a communication error has occurred.
     */
    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/stoplocateport")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("stoplocateport")
    public Response stopLocatePort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemUid, @PathParam("portUID") String portUid,
            @Context UriInfo uriInfo) throws BaseException {

        // Takes no request body; only the two ids and the absolute path go to the logic module.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocatePort(
                uriInfo.getBaseUri(), sessionToken, systemUid, portUid, uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Retrieves the dialog data for configuring a RCIP port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/configurercipports")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataconfigurercipports")
    public Response getDialogDataForRCIPPortConfig(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {
        // RCIP_PORT_CFG is checked against this system before the RCIP dialog data is read.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.RCIP_PORT_CFG);

        RCIPPortConfigDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForConfigureRCIPPort(uriInfo.getBaseUri(), sessionToken, systemWWN,
                        portUID);
        ObjectRepresentation<RCIPPortConfigDialogDataViewV1> representation = new ObjectRepresentation<RCIPPortConfigDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    /**
     * Configure a RCIPPort.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param parameters
     * @param systemWWN
     * @param portUID
     * @return A response from JAX-RS confirming the request has been sent
     * @throws BaseException
     */
    @PUT
    @Path("/systems/{SystemWWN}/rcipports/{portUID}")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("configurercipport")
    public Response configureRCIPPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            JsonActionParameters<RCIPPortConfigV1> parameters,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // As with the other configure PUTs, the logic module's task and the URI of that task
        // become the accepted response.
        ApplicationTaskResponse response = getLogicModule(apiVersion).configureRCIPPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID, parameters,
                uriInfo.getAbsolutePath());
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());

    }

    /**
     * Set a port's operational state
     * 
     * @param apiVersion
     * @param sessionToken
     * @param parameters
     * @param systemWWN
     * @param portUID
     * @return A response from the service confirming the task has been queued
     * @throws BaseException
     */
    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/setportstate")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("setportstate")
    public Response setPortState(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            SetPortStateWrapper parameters, @PathParam("SystemWWN") String systemWWN,
            @PathParam("portUID") String portUID, @Context UriInfo uriInfo) throws BaseException {

        // The SetPortStateWrapper body is passed without the request path, unlike the configure
        // endpoints, and the reply is the queued task.
        ApplicationTaskResponse response = getLogicModule(apiVersion).setPortState(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID, parameters);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    /**
     * Retrieves the dialog data for resetting a port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/reset")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataresetports")
    public Response getDialogDataForResetPort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The last argument is true here and false in getDialogDataForSetOfflinePort; that flag is
        // the only difference between the reset and offline dialogs. The call's result is not
        // used, so success is an empty OK.
        getLogicModule(apiVersion).getDialogDataForSetPortState(uriInfo.getBaseUri(), sessionToken,
                systemWWN, portUID, true);

        return okResponse();
    }

    /**
     * Retrieves the dialog data for setting a port to offline.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/setoffline")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatasetofflineports")
    public Response getDialogDataForSetOfflinePort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Same logic call as the reset dialog, with the flag false; an exception from it is the
        // only way this endpoint reports a problem.
        getLogicModule(apiVersion).getDialogDataForSetPortState(uriInfo.getBaseUri(), sessionToken,
                systemWWN, portUID, false);

        return okResponse();
    }

    /**
     * Issue a Ping of an ISCSI Port API message.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param parameters
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * @return A JAX-RS response object
     * @throws BaseException
     */
    @PUT
    @Path("/systems/{SystemWWN}/iscsiports/{portUID}/ping")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("pingiscsiport")
    public Response pingIscsiPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            PingPortWrapper parameters, @Context UriInfo uriInfo) throws BaseException {

        // Unlike the task-based PUTs, the logic module returns a message string, which is wrapped
        // in a StateDescriptionWrapper and sent with OK.
        String returnMessage = getLogicModule(apiVersion).pingIscsiPort(uriInfo.getBaseUri(),
                sessionToken, systemWWN, portUID, parameters, uriInfo.getAbsolutePath());
        return okResponse(new StateDescriptionWrapper(returnMessage));
    }

    /**
     * Retrieves the dialog data for pinging an ISCSI port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/iscsiports/{portUID}/dialogdata/ping")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatapingiscsiport")
    public Response getDialogDataForPingIscsiPort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.ISCSI_PING);

        // The iSCSI and RCIP ping dialogs use the same getDialogDataForPingPort logic call; they
        // differ only in the permission checked and the operation named in errors.
        PortPingDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForPingPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        TPDPort port = wrapper.getApiObject();

        // An offline port fails as an invalid ISCSI_PING action naming its lpid; toString needs
        // getLpid to be non-null.
        if (port.isOffline()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.ISCSI_PING,
                    "InvalidAction.PORT_IS_OFFLINE", port.getLpid().toString());
        }

        ObjectRepresentation<PortPingDialogDataViewV1> representation = new ObjectRepresentation<PortPingDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Issue a Ping of an RCIP Port API message.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param parameters
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * @return A JAX-RS response object
     * @throws BaseException
     */
    @PUT
    @Path("/systems/{SystemWWN}/rcipports/{portUID}/ping")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("pingrcipport")
    public Response pingRcipPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            PingPortWrapper parameters, @Context UriInfo uriInfo) throws BaseException {

        // Returns the logic module's message wrapped for the client, like pingIscsiPort, rather
        // than an accepted task.
        String returnMessage = getLogicModule(apiVersion).pingRcipPort(uriInfo.getBaseUri(),
                sessionToken, systemWWN, portUID, parameters, uriInfo.getAbsolutePath());
        return okResponse(new StateDescriptionWrapper(returnMessage));
    }

    /**
     * Retrieves the dialog data for pinging an RCIP port.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * @return A JAX-RS response object containing the dialog data
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/rcipports/{portUID}/dialogdata/ping")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatapingrcipport")
    public Response getDialogDataForPingRcipPort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // RCIP_PING is checked against this system before the ping dialog data is read.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.RCIP_PING);

        PortPingDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForPingPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        TPDPort port = wrapper.getApiObject();

        // An offline RCIP port is rejected the same way as in the iSCSI dialog, with RCIP_PING as
        // the operation.
        if (port.isOffline()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.RCIP_PING,
                    "InvalidAction.PORT_IS_OFFLINE", port.getLpid().toString());
        }

        ObjectRepresentation<PortPingDialogDataViewV1> representation = new ObjectRepresentation<PortPingDialogDataViewV1>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/ping")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("pingport")
    public Response pingPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            PingPortWrapper parameters, @Context UriInfo uriInfo) throws BaseException {

        throw ErrorsUtil.makeObjectForbidden("operation", TPDOperation.FC_PORT_CFG);
    }

    /**
     * Validates that a port can be pinged; only online RCIP and ISCSI ports are accepted.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param portUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/ping")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatapingport")
    public Response getDialogDataForPingPort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.PORT_PING);

        // The plain port view is fetched only to feed the checks below; on success nothing from it
        // is returned.
        PortsViewV1 wrapper = getLogicModule(apiVersion).getPort(uriInfo.getBaseUri(),
                sessionToken, systemWWN, portUID);
        TPDPort port = wrapper.getApiObject();

        // Offline is tested before type, so an offline FC port reports PORT_IS_OFFLINE rather than
        // RCIP_ISCSI_ONLY. Here the lpid comes from the wrapper rather than the TPDPort.
        if (port.isOffline()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.PORT_PING,
                    "InvalidAction.PORT_IS_OFFLINE", wrapper.getLpid());
        }

        TPDPortType type = port.getType();

        // Only RCIP and iSCSI types pass. FC, RCFC, FCoE or any other type is an invalid PORT_PING
        // action.
        if (type != TPDPortType.RCIP && type != TPDPortType.ISCSI) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.PORT_PING,
                    "InvalidAction.RCIP_ISCSI_ONLY", wrapper.getLpid());
        }

        return okResponse();
    }

    /**
     * The path segment is clearPort with a capital P while the relation is named clearports; links
     * built from the relation follow this path.
     */
    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/clearPort")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("clearports")
    public Response clearPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Clearing takes no body; the ids go to the logic module and its task becomes the accepted
        // response.
        ApplicationTaskResponse response = getLogicModule(apiVersion).clearPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/clearPort")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdataclearports")
    public Response getDialogDataForClearPort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The dialog's result is not used; an exception from the logic module is the only failure
        // signal, and success is an empty OK.
        getLogicModule(apiVersion).getDialogDataForClearPort(uriInfo.getBaseUri(), sessionToken,
                systemWWN, portUID);

        return okResponse();
    }

    /**
     * The path has no leading slash, unlike most here; JAX-RS resolves it relative to the class
     * path either way.
     */
    @PUT
    @Path("systems/{SystemWWN}/ports/{portUID}/label")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("labelport")
    public Response labelPort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            LabelPortWrapper parameters, @PathParam("SystemWWN") String systemWWN,
            @PathParam("portUID") String portUID, @Context UriInfo uriInfo) throws BaseException {

        // The LabelPortWrapper body is passed as is to the logic module along with the ids, and
        // the reply is the queued task.
        ApplicationTaskResponse response = getLogicModule(apiVersion).labelPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID, parameters);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/label")
    @Consumes("application/json;charset=UTF-8")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatalabelport")
    public Response getDialogDataForLabelPort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Unlike the clear and reset dialogs, this one returns a body: the label dialog view
        // produced by the logic module.
        PortLabelDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForLabelPort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        ObjectRepresentation<PortLabelDialogDataViewV1> representation = new ObjectRepresentation<PortLabelDialogDataViewV1>(
                wrapper, uriInfo);

        return okResponse(representation.getObject());
    }

    @PUT
    @Path("systems/{SystemWWN}/ports/{portUID}/lip")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("lipport")
    public Response loopInitPrimitive(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // LIP takes no body; the ids alone go to loopInitPrimitivePort, whose task becomes the
        // accepted response.
        ApplicationTaskResponse response = getLogicModule(apiVersion).loopInitPrimitivePort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/lip")
    @RegisterLinkRelation("dialogdatalipport")
    public Response getDialogDataForloopInitPrimitive(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // As with the other body-less dialogs, the logic call either throws or lets an empty OK go
        // out.
        getLogicModule(apiVersion).getDialogDataForLipPort(uriInfo.getBaseUri(), sessionToken,
                systemWWN, portUID);

        return okResponse();
    }

    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/nameserversync")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("nameserversync")
    public Response nameServerSync(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Name server sync takes no body and replies with the logic module's task.
        ApplicationTaskResponse response = getLogicModule(apiVersion).nameServerSync(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/nameserversync")
    @RegisterLinkRelation("dialogdatanameserversync")
    public Response getDialogDataForNameServerSync(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // The result is not used; the logic module reports a refusal by throwing, otherwise the
        // reply is an empty OK.
        getLogicModule(apiVersion).getDialogDataForNameServerSync(uriInfo.getBaseUri(),
                sessionToken, systemWWN, portUID);

        return okResponse();
    }

    @PUT
    @Path("/systems/{SystemWWN}/ports/{portUID}/initializePort")
    @Consumes("application/json;charset=UTF-8")
    @RegisterLinkRelation("initializeport")
    public Response initializePort(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // Initialize takes no body. getDialogDataForInitializePort holds the RCFC rules that
        // decide whether the action suits a port.
        ApplicationTaskResponse response = getLogicModule(apiVersion).initializePort(
                uriInfo.getBaseUri(), sessionToken, systemWWN, portUID);
        return acceptedResponse(response.getApplicationTask(), response.getTaskURI());
    }

    @GET
    @Path("/systems/{SystemWWN}/ports/{portUID}/dialogdata/initializeport")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("dialogdatainitializeports")
    public Response getDialogDataForInitializePort(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("portUID") String portUID,
            @Context UriInfo uriInfo) throws BaseException {

        // PORT_INITIALIZE is checked against this system before the port is read.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.PORT_INITIALIZE);

        PortsViewV1 wrapper = getLogicModule(apiVersion).getPort(uriInfo.getBaseUri(),
                sessionToken, systemWWN, portUID);
        TPDPort port = wrapper.getApiObject();
        TPDPortType type = port.getType();

        // Only FC and RCFC types pass this first test; any other type, such as ISCSI, fails with
        // RCFC_ONLY.
        if (type != TPDPortType.FC && type != TPDPortType.RCFC) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.PORT_INITIALIZE,
                    "InvalidAction.RCFC_ONLY", wrapper.getLpid());
        } else if (type == TPDPortType.FC) {
            // For an FC port the API object is cast to TPDFCPort, so FC ports must be returned as
            // that subtype, or the cast throws ClassCastException.
            TPDFCPort fcPort = (TPDFCPort) wrapper.getApiObject();

            // An FC port qualifies only when its config mode's short description equals rcfc
            // exactly; the match is case-sensitive, and getConfigMode must not be null.
            if (!fcPort.getConfigMode().getShortDescription().equals("rcfc")) {
                throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.PORT_INITIALIZE,
                        "InvalidAction.RCFC_ONLY", wrapper.getLpid());
            }
        }
        // or if its RCFC then check that it is allowed to initialize now
        else if (!((TPDFCPort) port).isRcfcInitAllowed()) {
            // Reached only for RCFC ports that are not allowed to initialize now. Worked cases: an
            // FC port in rcfc mode passes, an RCFC port with init allowed passes, and an RCFC port
            // without it fails with this error.
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.PORT_INITIALIZE,
                    "InvalidAction.ON_CLEARED_RCFC__ONLY", wrapper.getLpid());
        }

        return okResponse();
    }

    /**
     * Get Port Throughput stats for a collection of ports.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN the system to get port stats from
     * @param ports a list of ports
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @PUT
    @Path("/systems/{SystemWWN}/ports/throughput")
    @Produces("application/json;charset=UTF-8")
    public Response getPortsThroughputStats(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @QueryParam(value = "ports") List<String> ports, @Context UriInfo uriInfo)
            throws BaseException {

        // The ports query parameter may repeat; for example ports=a&ports=b gives a list of two,
        // and when it is absent JAX-RS supplies an empty list.
        List<PortThroughputStatsViewV1> portsThroughputStats = getLogicModule(apiVersion)
                .getPortsThroughputStats(uriInfo.getBaseUri(), sessionToken, systemWWN, ports);
        // The plain list goes back with OK, with no representation wrapper and no hypermedia
        // links.
        return okResponse(portsThroughputStats);
    }

    /**
     * Retrieves an collection of node ports view objects for a given system and node.
     * 
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param nodeUID
     * @param uriInfo the {@link UriInfo} instance injected by JAX-RS
     * 
     * @return a JAX-RS {@link Response} object
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/nodes/{NodeUID}/ports")
    @Produces("application/json;charset=UTF-8")
    @RegisterLinkRelation("nodeports")
    public Response getNodePorts(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("NodeUID") String nodeUID,
            @Context UriInfo uriInfo) throws BaseException {

        UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        boolean locateAuthorized = SessionCommunicator.isOperationAuthorizedOnDomain(
                uriInfo.getBaseUri(), sessionToken, "DOMAIN_###_NONE",
                TPDOperation.CAGE_LOCATE);
        // Fetches the ports of one node through the same four-argument getPorts used by
        // getAllSystemPortsForNode.
        List<PortsViewV1> wrappers = getLogicModule(apiVersion).getPorts(uriInfo.getBaseUri(),
                sessionToken, systemWWN, nodeUID);
        FilterableViewCollection<PortsViewV1> collection = new FilterableViewCollection<PortsViewV1>(
                wrappers, PortsViewV1.class).filter(new ChrpFilter(uriInfo));

        // A no-extra-fields session skips every per-member link, as in the other per-system list
        // endpoints.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            for (PortsViewV1 wrapper : collection.getMembers()) {
                addDetailsLinks(wrapper, uriInfo);
                addActionLinks(wrapper, uriInfo, sessionToken,
                        locateAuthorized && getLogicModule(apiVersion).isLocatePortEnabled(wrapper));
                addParentLinks(wrapper, uriInfo);
            }
        }

        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia en = (BaseHypermedia) resp.getEntity();
        addHypermediaLinks(en, uriInfo);
        return resp;
    }

    /**
     * childLimit defaults to 20 when the query parameter is absent and is passed unchanged to the
     * logic module.
     */
    @GET
    @Path("/systems/{SystemWWN}/ports/{PortUID}/mapindex")
    @Produces("application/json;charset=UTF-8")
    public Response getMapIndex(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("PortUID") String portUID,
            @QueryParam(value = "childLimit") @DefaultValue("20") Integer childLimit,
            @Context UriInfo uriInfo) throws BaseException {
        // Here the capacity unit is kept and passed on, with CapacityUnit.GiB given as the
        // fallback argument to the preference lookup.
        CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        // The map index call receives the full UriInfo, the child limit and the capacity unit
        // together.
        DeviceMapIndex mapIndex = getLogicModule(apiVersion).getMapIndex(uriInfo, sessionToken,
                systemWWN, portUID, childLimit, capacityUnit);
        ObjectRepresentation<DeviceMapIndex> representation = new ObjectRepresentation<DeviceMapIndex>(
                mapIndex, uriInfo);
        return okResponse(representation.getObject());
    }

    /**
     * Get the list of ports for a host
     *
     * @param apiVersion
     * @param sessionToken
     * @param systemWWN
     * @param hostUID
     * @param uriInfo
     * @return
     * @throws BaseException
     */
    @GET
    @Path("/systems/{SystemWWN}/hosts/{HostUID}/ports")
    @Produces("application/json;charset=UTF-8")
    public Response getHostPorts(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("HostUID") String hostUID,
            @Context UriInfo uriInfo) throws BaseException {

        UserPreferences.getUserCapacityUnit(uriInfo, "dataformat-capacitydisplay-system",
                CapacityUnit.GiB);
        boolean locateAuthorized = SessionCommunicator.isOperationAuthorizedOnDomain(
                uriInfo.getBaseUri(), sessionToken, "DOMAIN_###_NONE",
                TPDOperation.CAGE_LOCATE);

        // we return same result as for the Ports resource, the only difference here we limit
        // the ports to host ports
        List<PortsViewV1> wrappers = getLogicModule(apiVersion).getHostPorts(uriInfo.getBaseUri(),
                sessionToken, systemWWN, hostUID);
        // The host's ports are filtered by the request query just like the other port lists before
        // links are added.
        FilterableViewCollection<PortsViewV1> collection = new FilterableViewCollection<PortsViewV1>(
                wrappers, PortsViewV1.class).filter(new ChrpFilter(uriInfo));

        // As in the other per-system lists, a no-extra-fields session gets the filtered ports with
        // no per-member links.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            for (PortsViewV1 wrapper : collection.getMembers()) {
                addDetailsLinks(wrapper, uriInfo);
                addActionLinks(wrapper, uriInfo, sessionToken,
                        locateAuthorized && getLogicModule(apiVersion).isLocatePortEnabled(wrapper));
                addParentLinks(wrapper, uriInfo);
            }
        }

        Response resp = buildResponse(collection, uriInfo);
        BaseHypermedia en = (BaseHypermedia) resp.getEntity();
        addHypermediaLinks(en, uriInfo);
        return resp;
    }
}
