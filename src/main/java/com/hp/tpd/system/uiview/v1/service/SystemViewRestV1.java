/*
 * Serves the REST endpoints under /systemviewservice that return storage-system views for a UI:
 * the system list, one system, its sub-views, dialog data, and actions that start background
 * tasks. Each handler gets the SystemViewLogic module for the X-API-Version header, asks it for a
 * view or a task, and wraps the result in a representation or an accepted response. The list and
 * single-system handlers first collect, per operation, the WWNs the session may act on. Private
 * helpers then use those to add links to each SystemViewV1. Every helper, except for the self
 * link, does nothing when the session data sets noExtraFields. The third string in most link calls
 * matches a RegisterLinkRelation name declared on a handler here, so those names must change in
 * pairs.
 */
package com.hp.tpd.system.uiview.v1.service;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.capacity.CapacityUtils;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.foundation.web.HypermediaUtil;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.metrics.TimeRange;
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
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.base.StringValue;
import com.hp.tpd.share.web.wrappers.base.TunesysWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.logic.interfaces.SystemViewLogic;
import com.hp.tpd.system.uiview.logic.util.ControlEncryptionValidator;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;
import com.hp.tpd.system.uiview.v1.model.controllernode.ControllerNodeViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsViewV1;
import com.hp.tpd.system.uiview.v1.model.system.DarEncryptionDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.system.LocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SetEkmServersDialogDataV1;
import com.hp.tpd.system.uiview.v1.model.system.SetEkmServersV1;
import com.hp.tpd.system.uiview.v1.model.system.StopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemCapacityViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemCompactionViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemConfigurationViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemCreateLicenseDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemEditDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemHistoricalCapacityElementViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemOverviewViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemServicesViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemSettingsViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemSoftwaresViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemSwitchesViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemTunesysViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemUpdateSnapSpaceDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.system.SystemViewV1;
import com.hp.tpd.system.uiview.v1.wrappers.system.EditSystemWrapper;
import com.hp.tpd.system.web.v1.model.SystemEncryptionStatusV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.HttpMethod;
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

/**
 * Resource rooted at /systemviewservice and registered under the same name. getLogicModule,
 * buildResponse, okResponse, acceptedResponse and customError are called unqualified, so they come
 * from ServerResource or its supertypes. The class declares no instance fields, so each handler
 * works only from its parameters and the calls it makes.
 */
@Path("/systemviewservice")
@RegisterService("systemviewservice")
public class SystemViewRestV1 extends ServerResource {

    private static final long DEFAULT_TIMEOUT_MINUTES = 1L;

    public SystemViewRestV1() throws LogicModuleNotFoundException {
    }

    /**
     * Resolves the SystemViewLogic implementation for the version string from the X-API-Version
     * header. Every handler calls this per request rather than holding a module, so each request
     * is served by the module matching its own header.
     */
    private SystemViewLogic getLogicModule(String apiVersion) throws BaseException {
        return ServerResource.getLogicModule(apiVersion, SystemViewLogic.class);
    }

    /**
     * Adds navigation links to one system view, keyed by its WWN and UID. The self link comes
     * first and outside the noExtraFields test, so even a reduced response carries it. Every other
     * relation here is skipped when that flag is set. The third argument of each call (overview,
     * settings, capacity and so on) matches a RegisterLinkRelation value on a handler of this
     * class. Renaming one side without the other breaks that pairing.
     */
    private void addDetailsLinks(SystemViewV1 wrapper, UriInfo uriInfo, boolean isAdminSession)
            throws BaseException {
        final String uid = wrapper.getUID();
        final String wwn = wrapper.getSystemWWN();
        // This self call takes an extra leading relation name and an empty string before uriInfo,
        // unlike the shorter calls below that pass only service group, service and relation.
        HypermediaUtil.addLinkRelation("self", "system", "systemviewservice", "system",
                "", uriInfo, wrapper, wwn, uid);

        // The flag is read from the shared ClientSessionDataStore singleton on every helper call,
        // so all helpers see the same value within a request and switch off together.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "system", uriInfo,
                    wrapper, wwn, uid);

            // One relation for each sub-view handler below: overview, settings, services,
            // switches, softwares, configuration, capacity, compaction and encryption status. Each
            // gets the same wwn and uid pair as the self link.
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "overview", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "settings", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "services", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "switches", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "softwares", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "configuration", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "capacity", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "compaction", uriInfo,
                    wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "darencryptionstatus",
                    uriInfo, wrapper, wwn, uid);
            // The upgrade view relation depends on the admin flag, which the caller computes once
            // per request. It is given only the WWN, not the UID.
            if (isAdminSession) {
                HypermediaUtil.addLinkRelation("upgrade", "upgradeservice_osupgrade", "upgradeview",
                        uriInfo, wrapper, wwn);
            }

            // Relation to Controller Nodes view
            HypermediaUtil.addLinkRelation("system", "controllernodeviewservice",
                    "systemnodesview", uriInfo, wrapper, wwn);

            // Relation to get system Cages view
            HypermediaUtil.addLinkRelation("system", "cageviewservice", "systemcagesview", uriInfo,
                    wrapper, wwn);

            // The two performance-report reads pass only the WWN, while the growsrsystem PUT
            // action below passes both WWN and UID. All three target the
            // performancereportsshowsrservice service rather than this class.
            HypermediaUtil.addLinkRelation("performancereports", "performancereportsshowsrservice",
                    "showsrinfoperformance", uriInfo, wrapper, wwn);

            HypermediaUtil.addLinkRelation("performancereports", "performancereportsshowsrservice",
                    "dialogdatagrowSRSystem", uriInfo, wrapper, wwn);

            HypermediaUtil.addLinkRelationWithMethod("growsrsystem", "performancereports",
                    "performancereportsshowsrservice", "growsrsystem", "PUT", "", uriInfo, wrapper,
                    wwn, uid);

            // link for chunklet grid of a system
            HypermediaUtil.addLinkRelation("getsyschunklets", "system", "systemviewservice",
                           "getsyschunklets", "", uriInfo, wrapper, wwn, uid);
        }
    }

    /**
     * Adds action and dialog-data links that depend on what the session may do. authMap holds
     * plain WWN collections under three fixed string keys for locate, tunesys and snap-space
     * update. encryptionAuthMap holds WWN collections keyed by TPDOperation for the encryption and
     * EKM operations. A system counts as authorized for an operation when its WWN is in the
     * matching collection. The edit-system and create-license links do not depend on either map,
     * so every system gets them when extra fields are allowed.
     */
    private void addActionLinks(SystemViewV1 wrapper, UriInfo uriInfo,
            Map<String, Collection<String>> authMap, Map<TPDOperation, Collection<String>> encryptionAuthMap)
            throws BaseException {

        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {

            final String uid = wrapper.getUID();
            final String wwn = wrapper.getSystemWWN();
            HypermediaUtil.addLinkRelationWithMethod("editSystem", "system", "systemviewservice",
                    "editSystem", "PUT", "", uriInfo, wrapper, wwn, uid);
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "dialogdataeditSystem",
                    uriInfo, wrapper, wwn, uid);

            // These keys must equal the ones getAll and getSingleSystem put into authMap. A
            // mismatched key returns null from get, and the contains calls below would then throw
            // NullPointerException.
            Collection<String> authorizedForLocate = authMap.get("authorizedForLocate");
            Collection<String> authorizedForTunesys = authMap.get("authorizedForTunesys");
            Collection<String> authorizedForUpdateSnapSpace =
                    authMap.get("authorizedForUpdateSnapSpace");
            // Only one of start or stop locate is offered, chosen by the view's own locate state.
            // For example, an authorized system whose getLocateEnabled is true gets
            // stoplocatesystem and stoplocatedialogdatasystem and no start links. With it false,
            // it gets startlocatesystem and startlocatedialogdatasystem. An unauthorized system
            // gets neither pair.
            if (authorizedForLocate.contains(wwn)) {
                if (wrapper.getLocateEnabled()) {
                    HypermediaUtil.addLinkRelationWithMethod("stoplocatesystem", "system",
                            "systemviewservice", "stoplocatesystem", "PUT", "", uriInfo, wrapper,
                            wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "systemviewservice",
                            "stoplocatedialogdatasystem", uriInfo, wrapper, wwn, uid);
                } else {
                    HypermediaUtil.addLinkRelationWithMethod("startlocatesystem", "system",
                            "systemviewservice", "startlocatesystem", "PUT", "", uriInfo, wrapper,
                            wwn, uid);
                    HypermediaUtil.addLinkRelation("system", "systemviewservice",
                            "startlocatedialogdatasystem", uriInfo, wrapper, wwn, uid);
                }
            }
            // Tunesys requires the WWN in the TUNE_SYSTEM collection. It adds the PUT action
            // together with its dialog-data relation, both keyed by WWN and UID.
            if (authorizedForTunesys.contains(wwn)) {
                HypermediaUtil.addLinkRelationWithMethod("starttunesys", "system",
                        "systemviewservice", "starttunesys", "PUT", "", uriInfo, wrapper, wwn,
                        uid);
                HypermediaUtil.addLinkRelation("system", "systemviewservice",
                        "dialogdatastarttunesys", uriInfo, wrapper, wwn, uid);
            }

            // Create license
            HypermediaUtil.addLinkRelationWithMethod("createlicense", "system",
                    "licenseviewservice", "createlicense", "POST", "", uriInfo, wrapper, wwn, uid);
            // The create-license action points at licenseviewservice with POST, while its dialog
            // data is served by getDialogDataForCreateLicense in this class. That handler runs its
            // own ADD_LICENSE check because no permission gate applies here.
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "dialogdatacreatelicense",
                    uriInfo, wrapper, wwn, uid);

            // EKM
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "checkpermissionsetekmservers",
                    uriInfo, wrapper, wwn);
            // The EKM links use the any-system test: they are added to every system in the
            // response once the operation's collection is non-empty, whatever WWNs it holds. The
            // check-permission relation just above is added with no test at all. The EKM handlers
            // themselves run ControlEncryptionValidator for the WWN in the request path.
            if (isEncryptionOpAutorizedForAnySystem(encryptionAuthMap,
                    TPDOperation.CHECK_EKM)) {
                HypermediaUtil.addLinkRelationWithMethod("checkekmservers", "system", "systemviewservice",
                        "checkekmservers", HttpMethod.GET, "", uriInfo, wrapper, wwn);
            }
            if (isEncryptionOpAutorizedForAnySystem(encryptionAuthMap,
                    TPDOperation.SET_EKM)) {
                // SET_EKM controls the dialog-data relation and the POST action together, so a
                // client sees both or neither.
                HypermediaUtil.addLinkRelation("system", "systemviewservice", "dialogdatasetekmservers",
                        uriInfo, wrapper, wwn);
                HypermediaUtil.addLinkRelationWithMethod("setekmservers", "system", "systemviewservice",
                        "setekmservers", HttpMethod.POST, "", uriInfo, wrapper, wwn);
            }

            // This relation is added unconditionally, whereas the four encryption groups below
            // each require the WWN in that operation's collection via
            // isEncryptionOpAutorizedForSystem.
            HypermediaUtil.addLinkRelation("system", "systemviewservice", "checkpermissionenableencryption",
                    uriInfo, wrapper, wwn);

            // Actions for Encryption Enable
            if (isEncryptionOpAutorizedForSystem(encryptionAuthMap,
                    TPDOperation.CONTROL_ENCRYPTION_ENABLE, wwn)) {
                // Enable, rekey, backup and restore follow one pattern. The dialog-data relation
                // on this service passes WWN and UID, while the actions on systemservice pass only
                // the WWN. Enable, rekey and backup each add a start and a finish PUT. Restore
                // adds a single POST to restore the key store.
                HypermediaUtil.addLinkRelation("system", "systemviewservice",
                        "dialogdatadarencryptionenable", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelationWithMethod("darencryptionenablestart", "system",
                        "systemservice", "darencryptionenablestart", "PUT", "", uriInfo, wrapper,
                        wwn);
                HypermediaUtil.addLinkRelationWithMethod("darencryptionenablefinish", "system",
                        "systemservice", "darencryptionenablefinish", "PUT", "", uriInfo, wrapper,
                        wwn);
            }

            // Actions for Encryption Rekey
            if (isEncryptionOpAutorizedForSystem(encryptionAuthMap,
                    TPDOperation.CONTROL_ENCRYPTION_REKEY, wwn)) {
                HypermediaUtil.addLinkRelation("system", "systemviewservice",
                        "dialogdatadarencryptionrekey", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelationWithMethod("darencryptionrekeystart", "system",
                        "systemservice", "darencryptionrekeystart", "PUT", "", uriInfo, wrapper,
                        wwn);
                HypermediaUtil.addLinkRelationWithMethod("darencryptionrekeyfinish", "system",
                        "systemservice", "darencryptionrekeyfinish", "PUT", "", uriInfo, wrapper,
                        wwn);
            }

            // Actions for Encryption Backup
            if (isEncryptionOpAutorizedForSystem(encryptionAuthMap,
                    TPDOperation.CONTROL_ENCRYPTION_BACKUP, wwn)) {
                HypermediaUtil.addLinkRelation("system", "systemviewservice",
                        "dialogdatadarencryptionbackup", uriInfo, wrapper, wwn, uid);
                // Backup alone also adds, below, a GET link for saving the file, which restore,
                // rekey and enable do not offer.
                HypermediaUtil.addLinkRelationWithMethod("darencryptionbackupstart", "system",
                        "systemservice", "darencryptionbackupstart", "PUT", "", uriInfo, wrapper,
                        wwn);
                HypermediaUtil.addLinkRelationWithMethod("darencryptionbackupfinish", "system",
                        "systemservice", "darencryptionbackupfinish", "PUT", "", uriInfo, wrapper,
                        wwn);
                // add download DAR encryption file to local machine
                HypermediaUtil.addLinkRelationWithMethod("darsavefile", "system", "systemservice",
                        "darsavefile", HttpMethod.GET, "", uriInfo, wrapper, wwn);
            }

            // Actions for Encryption Restore Key Store
            if (isEncryptionOpAutorizedForSystem(encryptionAuthMap,
                    TPDOperation.CONTROL_ENCRYPTION_RESTORE, wwn)) {
                HypermediaUtil.addLinkRelation("system", "systemviewservice",
                        "dialogdatadarencryptionrestore", uriInfo, wrapper, wwn, uid);
                HypermediaUtil.addLinkRelationWithMethod("darencryptionrestorekeystore", "system",
                        "systemservice", "darencryptionrestorekeystore", "POST", "", uriInfo,
                        wrapper, wwn);
            }

            // Actions for SNAP SPACE Update
            if (authorizedForUpdateSnapSpace.contains(wwn)) {
                // Snap-space update uses the string-keyed authMap, like locate and tunesys. Its
                // PUT passes WWN and UID, but the dialog-data relation passes only the WWN.
                HypermediaUtil.addLinkRelationWithMethod("updatesnapspace", "system",
                        "systemviewservice", "updatesnapspace", "PUT", "", uriInfo, wrapper, wwn,
                        uid);
                HypermediaUtil.addLinkRelation("system", "systemviewservice",
                        "dialogdataupdatesnapspace", uriInfo, wrapper, wwn);
            }

        }
    }

    /**
     * Adds service-support links for the system, and only for admin sessions when extra fields are
     * allowed; a non-admin session gets none of them. The calls differ in the identifiers they
     * pass. Upgrade, precheck, shutdown and stage-package actions take WWN and UID. Upgrade lists
     * and status take the WWN alone. Site info, health, file persona, CLI execution, collection
     * and maintenance windows take the serial number. Properties, attach, contacts and discover
     * take none. The maintenance-window update and delete also pass the fixed string manual after
     * the serial number.
     */
    private void addSPActionLinks(SystemViewV1 wrapper, UriInfo uriInfo, boolean isAdminSession)
            throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            final String uid = wrapper.getUID();
            final String wwn = wrapper.getSystemWWN();
            // The serial number is read once because several service-processor links below are
            // keyed by it rather than by WWN.
            final String serialNo = wrapper.getSerialNumber();

            // isAdminSession comes from the caller, which got it from
            // SessionCommunicator.isAdminSession. Everything in this block depends on it.
            if (isAdminSession) {
                // OS upgrade
                HypermediaUtil.addLinkRelationWithMethod("spupgradestoreserv", "servicesupport",
                        "storeservupgradeservice", "spupgradestoreserv", HttpMethod.POST, "",
                        uriInfo, wrapper, wwn, uid);
                // Admitting hardware and post-checks are GET links on the upgrade service, keyed
                // like the upgrade action by WWN and UID.
                HypermediaUtil.addLinkRelationWithMethod("spadmithw", "servicesupport",
                        "storeservupgradeservice", "spadmithw", HttpMethod.GET, "", uriInfo,
                        wrapper, wwn, uid);
                HypermediaUtil.addLinkRelationWithMethod("sppostchecks", "servicesupport",
                        "storeservupgradeservice", "sppostchecks", HttpMethod.GET, "", uriInfo,
                        wrapper, wwn, uid);

                // Stage the OS upgrade package in a storeserv
                HypermediaUtil.addLinkRelationWithMethod("spstagepackages", "servicesupport",
                        "spservice", "spstagepackages", HttpMethod.POST, "", uriInfo, wrapper, wwn,
                        uid);
                // Staging on a storeserv is keyed by serial number alone, unlike the
                // spstagepackages link just above, which passes WWN and UID to the same spservice
                // group.
                HypermediaUtil.addLinkRelationWithMethod("spstageospackageonstoreserv",
                        "servicesupport", "spservice", "spstageospackageonstoreserv",
                        HttpMethod.POST, "", uriInfo, wrapper, serialNo);
                // Start performing pre-checks in a storeserv
                HypermediaUtil.addLinkRelationWithMethod("sprunprechecks", "servicesupport",
                        "storeservupgradeservice", "sprunprechecks", HttpMethod.POST, "", uriInfo,
                        wrapper, wwn, uid);
                // Start performing storeserv collection in a storeserv
                HypermediaUtil.addLinkRelationWithMethod("spperformstoreservcollection",
                        "servicesupport", "spservice", "spperformstoreservcollection",
                        HttpMethod.POST, "", uriInfo, wrapper, serialNo);
                // Shutdown a storeserv
                HypermediaUtil.addLinkRelationWithMethod("spstoreservshutdown", "servicesupport",
                        "storeservservice", "spstoreservshutdown", HttpMethod.PUT, "", uriInfo,
                        wrapper, wwn, uid);
                // Detach a storeserv from service processor
                HypermediaUtil.addLinkRelationWithMethod("spdetachstoreservfromsp",
                        "servicesupport", "spservice", "spdetachstoreservfromsp",
                        HttpMethod.DELETE, "", uriInfo, wrapper, serialNo);
                // Get a list of staged OS Upgrade package(s) available for the system
                HypermediaUtil.addLinkRelation("servicesupport", "storeservupgradeservice",
                        "sposstagedpackages", uriInfo, wrapper, wwn);
                // Get the single OS version for a system
                HypermediaUtil.addLinkRelation("servicesupport", "spservice", "spdvdversion",
                        uriInfo, wrapper, wwn);
                // Get the list prechecks for upgradestoreserv
                HypermediaUtil.addLinkRelation("servicesupport", "storeservupgradeservice",
                        "spprechecklist", uriInfo, wrapper, wwn);
                // Get SP properties
                HypermediaUtil.addLinkRelation("servicesupport", "spservice", "spproperties",
                        uriInfo, wrapper);
                // Get dialog data for edit storeserv
                HypermediaUtil.addLinkRelation("servicesupport", "spservice", "speditstoreservdialogdata",
                        uriInfo, wrapper, wwn);
                // Attach storeserv to SP
                HypermediaUtil.addLinkRelationWithMethod("spattachstoreserv", "servicesupport", "spservice",
                        "spattachstoreserv", "POST", "", uriInfo, wrapper);
                // Edit storeserv to SP
                HypermediaUtil.addLinkRelationWithMethod("speditstoreserv", "servicesupport", "spservice",
                        "speditstoreserv", "PUT", "", uriInfo, wrapper, serialNo, uid);
                // Create a new contact
                HypermediaUtil.addLinkRelationWithMethod("createcontacts", "servicesupport", "contactservice",
                        "createcontacts", "POST", "", uriInfo, wrapper);
                // Get Site Info
                HypermediaUtil.addLinkRelation("servicesupport", "spservice", "spsiteinfo", uriInfo,
                        wrapper, serialNo);
                // Get storeserv health information
                HypermediaUtil.addLinkRelation("servicesupport", "storeservservice", "spstoreservcheckhealth",
                        uriInfo, wrapper, serialNo);
                // Get file persona status
                HypermediaUtil.addLinkRelation("servicesupport", "storeservservice", "spfilepersonastatus",
                        uriInfo, wrapper, serialNo);
                // Get upgrade status
                HypermediaUtil.addLinkRelation("servicesupport", "storeservupgradeservice",
                        "sposupgradestatus", uriInfo, wrapper, wwn);
                // Get maintenance windows
                HypermediaUtil.addLinkRelation("servicesupport", "spservice",
                        "spmaintenancewindows", uriInfo, wrapper, serialNo);
                // Get upgrade workaround
                HypermediaUtil.addLinkRelation("servicesupport", "storeservupgradeservice",
                        "upgradeworkaroundslist", uriInfo, wrapper, wwn);
                // Get Precheck upgrade list
                HypermediaUtil.addLinkRelation("servicesupport", "storeservupgradeservice",
                        "upgradecheckslist", uriInfo, wrapper, wwn);
                // Create new maintenance window
                HypermediaUtil.addLinkRelationWithMethod("spcreatemaintenancewindow", "servicesupport",
                        "spservice", "spcreatemaintenancewindow", "POST", "", uriInfo, wrapper,
                        serialNo);
                // Update maintenance window
                HypermediaUtil.addLinkRelationWithMethod("spupdatemaintenancewindow", "servicesupport",
                        "spservice", "spupdatemaintenancewindow", "PUT", "", uriInfo, wrapper,
                        serialNo, "manual");
                // Delete maintenance window
                HypermediaUtil.addLinkRelationWithMethod("spdeletemaintenancewindow", "servicesupport",
                        "spservice", "spdeletemaintenancewindow", "DELETE", "", uriInfo, wrapper,
                        serialNo, "manual");
                // Execute cli command
                HypermediaUtil.addLinkRelationWithMethod("spstoreservexecclicmd", "servicesupport",
                    "storeservservice", "spstoreservexecclicmd", HttpMethod.POST, "", uriInfo,
                    wrapper, serialNo);
                // Discover storeservs from a StoreServ
                HypermediaUtil.addLinkRelationWithMethod("spstoreservdiscover", "servicesupport",
                        "storeservservice", "spstoreservdiscover", "GET", "", uriInfo, wrapper);
            }
        }
    }

    /**
     * Adds the build-version and available-versions relations from metaservice to a
     * collection-level entity, not to single systems. It accepts any BaseHypermedia, so getAll can
     * pass the entity of the Response it built after a cast.
     */
    private void addHypermediaLinks(BaseHypermedia entity, UriInfo uriInfo) throws
            BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            HypermediaUtil.addLinkRelation("system", "metaservice", "buildversion", uriInfo,
                    entity);
            HypermediaUtil.addLinkRelation("system", "metaservice", "availableversions", uriInfo,
                    entity);
        }
    }

    /**
     * Adds a federation parent link only when the system's API object reports a federation UID. A
     * null UID adds nothing, so stand-alone systems have no parent. The UID is read once for the
     * test and again as the link argument.
     */
    private void addParentLinks(SystemViewV1 wrapper, UriInfo uriInfo)
            throws BaseException {
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            if (wrapper.getApiObject().getFederationUID() != null) {
                HypermediaUtil.addParent("federation", "fmviewservice", "cluster", "", uriInfo,
                        wrapper, wrapper.getApiObject().getFederationUID());
            }
        }
    }

    /**
     * Lists all systems visible to the session. It gathers permissions, loads the views in the
     * user's capacity unit, filters them with a ChrpFilter built from the request, and adds links
     * only to the members left after filtering. It then adds collection-level links to the built
     * response. The IndexResourceForSearch annotation marks the endpoint with SystemViewV1 as
     * return type, category hw-systems and two search groups.
     */
    @Path("/systems")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @IndexResourceForSearch(returnType = SystemViewV1.class, category = "hw-systems", searchGroup = {
            "SSMC",
            "SP"})
    public Response getAll(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @Context UriInfo uriInfo)
            throws BaseException {
        // Use capacity unit preference for systems
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        // Three separate SessionCommunicator calls, one per operation. Each returns the WWNs the
        // session may act on for that operation, which addActionLinks then tests with contains.
        // They are made once per request, not once per system.
        Collection<String> authorizedForLocate =
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.SYSTEM_LOCATE);
        Collection<String> authorizedForTunesys =
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.TUNE_SYSTEM);
        Collection<String> authorizedForUpdateSnapSpace =
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.SYSTEM_UPDATE_SNAP_SPACE);
        // Map to store all permissions
        Map<String, Collection<String>> authMap = new HashMap<>();
        // The keys must stay identical to the strings addActionLinks reads; getSingleSystem uses
        // the same three.
        authMap.put("authorizedForLocate", authorizedForLocate);
        authMap.put("authorizedForTunesys", authorizedForTunesys);
        authMap.put("authorizedForUpdateSnapSpace", authorizedForUpdateSnapSpace);

        // Six more authorization lookups happen inside this call. The resulting map is shared by
        // every system in the loop below.
        Map<TPDOperation, Collection<String>> encryptionAuthMap = getAuthorizedForEncryptionMap(sessionToken, uriInfo);

        // The logic module gets the base URI, token and capacity unit and returns every system it
        // yields for the session. Filtering is applied afterwards to this list.
        final List<SystemViewV1> wrappers = getLogicModule(apiVersion).getSystems(
                uriInfo.getBaseUri(), sessionToken, capacityUnit);
        // ChrpFilter is built from uriInfo, so the request's query drives which members remain.
        // Links are added only to the members returned by getMembers.
        final FilterableViewCollection<SystemViewV1> collection = new FilterableViewCollection<SystemViewV1>(
                wrappers,
                SystemViewV1.class)
                .filter(new ChrpFilter(uriInfo));

        // Computed once and reused for each system and for the collection-level links after the
        // loop.
        boolean isAdminSession = SessionCommunicator.isAdminSession(uriInfo.getBaseUri(),
                sessionToken);
        // Each of the four helpers adds to the same wrapper and checks the noExtraFields flag
        // itself, so a reduced response keeps only the self links.
        for (SystemViewV1 wrapper : collection.getMembers()) {
            addDetailsLinks(wrapper, uriInfo, isAdminSession);
            addActionLinks(wrapper, uriInfo, authMap, encryptionAuthMap);
            addSPActionLinks(wrapper, uriInfo, isAdminSession);
            addParentLinks(wrapper, uriInfo);
        }

        // buildResponse wraps the filtered collection. Its entity is cast to BaseHypermedia so
        // links can be added after the Response exists, and resp is returned without being
        // rebuilt. The cast requires that entity to be a BaseHypermedia.
        Response resp = buildResponse(collection, uriInfo);
        addHypermediaLinks((BaseHypermedia) resp.getEntity(), uriInfo);
        // Collection-level service-support links (attach, find by address, properties, contacts
        // and discover) are added only for admin sessions with extra fields allowed. The
        // properties relation is passed an empty identifier.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields() &&
                isAdminSession) {
            HypermediaUtil.addLinkRelationWithMethod("spattachstoreserv", "servicesupport",
                    "spservice", "spattachstoreserv", "POST", "", uriInfo,
                    (BaseHypermedia) resp.getEntity());
            // Get StoreServ properties by ip address
            HypermediaUtil.addLinkRelationWithMethod("spfindstoreservbyaddress", "servicesupport",
                    "storeservservice", "spfindstoreservbyaddress", "POST", "", uriInfo,
                    (BaseHypermedia) resp.getEntity());
            // Show StoreServ Properties
            HypermediaUtil.addLinkRelation("servicesupport", "storeservservice", "spstoreservproperties",
                    uriInfo, (BaseHypermedia) resp.getEntity(), "");
            // Create a new contact
            HypermediaUtil.addLinkRelationWithMethod("createcontacts", "servicesupport", "contactservice",
                    "createcontacts", "POST", "", uriInfo, (BaseHypermedia) resp.getEntity());
            // Get all existing contacts
            HypermediaUtil.addLinkRelationWithMethod("allexistingcontacts", "servicesupport", "contactservice",
                    "allexistingcontacts", "GET", "", uriInfo, (BaseHypermedia) resp.getEntity());
            //Discover storeservs from a StoreServ
            HypermediaUtil.addLinkRelationWithMethod("spstoreservdiscover", "servicesupport", "storeservservice",
                "spstoreservdiscover", "GET", "", uriInfo, (BaseHypermedia) resp.getEntity());
        }

        return resp;
    }

    /**
     * Returns one system with the same links a list member gets. There is no ChrpFilter step, and
     * the body is the representation's object passed to okResponse rather than buildResponse.
     * includeUidLists defaults to false and is passed straight to the logic module.
     */
    @Path("/systems/{SystemWWN}")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("system")
    public Response getSingleSystem(@HeaderParam("X-API-Version") String apiVersion,
                          @HeaderParam("Authorization") String sessionToken,
                          @PathParam("SystemWWN") String systemWWN,
                          @QueryParam("includeUidLists") @DefaultValue("false") boolean includeUidLists,
                          @Context UriInfo uriInfo) throws BaseException {

        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        // The same three lookups and key names as in getAll; addActionLinks reads them by these
        // keys.
        Collection<String> authorizedForLocate =
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.SYSTEM_LOCATE);
        Collection<String> authorizedForTunesys =
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.TUNE_SYSTEM);
        Collection<String> authorizedForUpdateSnapSpace =
                SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(), sessionToken,
                        TPDOperation.SYSTEM_UPDATE_SNAP_SPACE);
        // Map to store all permissions
        Map<String, Collection<String>> authMap = new HashMap<>();
        authMap.put("authorizedForLocate", authorizedForLocate);
        authMap.put("authorizedForTunesys", authorizedForTunesys);
        authMap.put("authorizedForUpdateSnapSpace", authorizedForUpdateSnapSpace);

        Map<TPDOperation, Collection<String>> encryptionAuthMap = getAuthorizedForEncryptionMap(sessionToken, uriInfo);

        // The capacity unit comes from preference key dataformat-capacitydisplay-system with GiB
        // as fallback, the same key and default used by the other capacity-aware handlers here.
        SystemViewV1 wrapper =
                getLogicModule(apiVersion).getSystem(uriInfo.getBaseUri(), sessionToken, systemWWN, capacityUnit, includeUidLists);
        boolean isAdminSession = SessionCommunicator.isAdminSession(uriInfo.getBaseUri(),
                sessionToken);
        // The helpers run in the same order as in getAll, so a system looks the same whether
        // fetched alone or in a list.
        addDetailsLinks(wrapper, uriInfo, isAdminSession);
        addActionLinks(wrapper, uriInfo, authMap, encryptionAuthMap);
        addSPActionLinks(wrapper, uriInfo, isAdminSession);
        addParentLinks(wrapper, uriInfo);

        final ObjectRepresentation<SystemViewV1> representation = new ObjectRepresentation<>(
                wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    // PUT method edit
    @Path("/systems/{SystemWWN}")
    @PUT
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("editSystem")
    public Response editSystem(@HeaderParam("X-API-Version") String apiVersion,
                               @HeaderParam("Authorization") String sessionToken,
                               EditSystemWrapper parameters,
                               @PathParam("SystemWWN") String systemWWN,
                               @Context UriInfo uriInfo)
            throws BaseException {

        // The edit body is passed to the logic module, which returns an ApplicationTaskResponse.
        // The handler replies with acceptedResponse carrying the task, its URI and an empty string
        // array. Locate, stop locate, tunesys, snap-space update and set-EKM answer the same way.
        ApplicationTaskResponse response = getLogicModule(apiVersion)
                .editSystem(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters);

        return acceptedResponse(response.getApplicationTask(),
                response.getTaskURI(), new String[0]);
    }

    @Path("/systems/{SystemWWN}/softwares")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("softwares")
    public Response getSystemSoftwares(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // When the logic module returns null, the handler answers okResponse with no body rather
        // than an error. Otherwise it returns the object taken from ObjectRepresentation.
        // Settings, services, switches, configuration, capacity, compaction, encryption status and
        // both chunklet handlers follow the same null rule.
        SystemSoftwaresViewV1 wrapper =
                getLogicModule(apiVersion).getSystemSoftwares(uriInfo.getBaseUri(), sessionToken,
                        systemWWN);

        if (wrapper == null) {
            return okResponse();
        }
        final ObjectRepresentation<SystemSoftwaresViewV1> representation =
                new ObjectRepresentation<SystemSoftwaresViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/settings")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("settings")
    public Response getSystemSettings(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // Passes the whole ObjectViewRepresentation to okResponse, not getObject() as softwares
        // does. Services, switches, overview, capacity and compaction use this same form.
        SystemSettingsViewV1 wrapper =
                getLogicModule(apiVersion).getSystemSettings(uriInfo.getBaseUri(), sessionToken,
                        systemWWN);

        if (wrapper == null) {
            return okResponse();
        }
        final ObjectViewRepresentation<SystemSettingsViewV1> representation =
                new ObjectViewRepresentation<SystemSettingsViewV1>(wrapper, uriInfo);
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/services")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("services")
    public Response getSystemServices(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // Same shape as settings: a null view gives an empty OK, otherwise the view representation
        // is returned.
        SystemServicesViewV1 wrapper =
                getLogicModule(apiVersion).getSystemServices(uriInfo.getBaseUri(), sessionToken,
                        systemWWN);

        if (wrapper == null) {
            return okResponse();
        }
        final ObjectViewRepresentation<SystemServicesViewV1> representation =
                new ObjectViewRepresentation<SystemServicesViewV1>(wrapper, uriInfo);
        return okResponse(representation);
    }

    /**
     * The switches view also carries controller nodes and ports. Each non-null node and port gets
     * its own self link to its own view service, so a client can follow them without building
     * URIs.
     */
    @Path("/systems/{SystemWWN}/switches")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("switches")
    public Response getSystemSwitches(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {

        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        SystemSwitchesViewV1 wrapper =
                getLogicModule(apiVersion).getSystemSwitches(uriInfo.getBaseUri(), sessionToken,
                        systemWWN, capacityUnit);
        if (wrapper == null) {
            return okResponse();
        }

        // self links for the controller nodes and ports of the switches view
        if (wrapper.getNodes() != null && wrapper.getNodes().length > 0) {
            // Each node link uses the node's own getSystemWWN and UID; null array entries are
            // skipped. The array is read again through getNodes after the length check.
            ControllerNodeViewV1[] nodes = wrapper.getNodes();
            for (ControllerNodeViewV1 node : nodes) {
                if (node != null) {
                    HypermediaUtil.addLinkRelation("self", "system", "controllernodeviewservice",
                            "controllernode", "", uriInfo, node, node.getSystemWWN(), node.getUID());
                }
            }
        }

        // Ports arrive as a map, and only its values are used; null values are skipped. Unlike
        // nodes, the port link takes the path systemWWN rather than a WWN read from the port.
        if (wrapper.getPorts() != null && wrapper.getPorts().size() > 0) {
            Map<String, PortsViewV1> portMap = wrapper.getPorts();
            for (PortsViewV1 port : portMap.values()) {
                if (port != null) {
                    HypermediaUtil.addLinkRelation("self", "system", "portsviewservice", "port",
                            "", uriInfo, port, systemWWN, port.getUID());
                }
            }
        }

        final ObjectViewRepresentation<SystemSwitchesViewV1> representation =
                new ObjectViewRepresentation<SystemSwitchesViewV1>(wrapper, uriInfo);
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/configuration")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("configuration")
    public Response getSystemConfiguration(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // Configuration is not loaded in a capacity unit. A null result gives an empty OK;
        // otherwise the body is the representation's object.
        SystemConfigurationViewV1 wrapper = getLogicModule(
                apiVersion).getSystemConfiguration(
                uriInfo.getBaseUri(), sessionToken,
                systemWWN);
        if (wrapper == null) {
            return okResponse();
        }
        final ObjectRepresentation<SystemConfigurationViewV1> representation =
                new ObjectRepresentation<SystemConfigurationViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/overview")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("overview")
    public Response getSystemOverview(@HeaderParam("X-API-Version") String apiVersion,
                                      @HeaderParam("Authorization") String sessionToken,
                                      @PathParam("SystemWWN") String systemWWN,
                                      @Context UriInfo uriInfo)
            throws BaseException {

        // The overview is loaded in the user's capacity unit and returned as a view representation
        // with no extra links.
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        SystemOverviewViewV1 wrapper = getLogicModule(apiVersion)
                .getSystemOverview(uriInfo.getBaseUri(), sessionToken, systemWWN, capacityUnit);
        final ObjectViewRepresentation<SystemOverviewViewV1> representation =
                new ObjectViewRepresentation<SystemOverviewViewV1>(wrapper, uriInfo);

        return okResponse(representation);
    }

    /**
     * Returns the current capacity view with one month of history per device type. The Cookie and
     * Accept-Language headers are read only to be forwarded through addHistoricalCapacity to
     * CapacityUtils. A RuntimeException from loading the array or building history becomes a
     * custom 500 server error with the exception's message, and the already-loaded capacity is not
     * returned. A BaseException is not caught here and propagates.
     */
    @Path("/systems/{SystemWWN}/capacity")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("capacity")
    public Response getSystemCapacity(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @HeaderParam("Accept-Language") String acceptLanguages,
            @HeaderParam("Cookie") String cookie,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        SystemCapacityViewV1 wrapper = getLogicModule(apiVersion)
                .getSystemCapacity(uriInfo.getBaseUri(), sessionToken, systemWWN, capacityUnit);

        if (wrapper == null) {
            return okResponse();
        }

        // get additional historical data
        try {
            // The array is loaded apart from the capacity view because history needs its UID and
            // its available device types.
            TPDStorageArray array =
                    SystemUtil.getAccessibleSystem(uriInfo.getBaseUri(), sessionToken,
                            systemWWN);

            addHistoricalCapacity(wrapper, array, uriInfo, cookie, acceptLanguages, sessionToken);
        } catch (RuntimeException e) {
            return customError(
                    500,
                    Response.Status.Family.SERVER_ERROR,
                    e.getMessage());
        }

        final ObjectViewRepresentation<SystemCapacityViewV1> representation =
                new ObjectViewRepresentation<SystemCapacityViewV1>(wrapper, uriInfo);
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/compaction")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("compaction")
    public Response getSystemCompaction(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @HeaderParam("Accept-Language") String acceptLanguages,
            @HeaderParam("Cookie") String cookie,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        // Compaction follows the capacity pattern without history: it is loaded in the user's
        // unit, and a null result gives an empty OK.
        SystemCompactionViewV1 wrapper = getLogicModule(apiVersion)
                .getSystemCompaction(uriInfo.getBaseUri(), sessionToken, systemWWN, capacityUnit);

        if (wrapper == null) {
            return okResponse();
        }

        final ObjectViewRepresentation<SystemCompactionViewV1> representation =
                new ObjectViewRepresentation<SystemCompactionViewV1>(wrapper, uriInfo);
        return okResponse(representation);
    }

    @Path("/systems/{SystemWWN}/encryption")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("darencryptionstatus")
    public Response getEncryptionStatus(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWwn, @Context UriInfo uriInfo)
            throws BaseException {

        // The encryption status comes back as a SystemEncryptionStatusV1 from the web model
        // package and is returned as the representation's object, or as an empty OK when null.
        SystemEncryptionStatusV1 statusWrapper = getLogicModule(apiVersion)
                .getSystemEncryption(uriInfo.getBaseUri(), sessionToken, systemWwn);

        if (statusWrapper == null) {
            return okResponse();
        }
        final ObjectRepresentation<SystemEncryptionStatusV1> representation =
                new ObjectRepresentation<SystemEncryptionStatusV1>(statusWrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/dialogdataeditSystem")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdataeditSystem")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForEditSystem(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // The handler checks SYSTEM_MODIFY for this WWN before loading dialog data. Any return
        // value is ignored, so a denial stops the handler only by throwing.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.SYSTEM_MODIFY);
        SystemEditDialogDataViewV1 wrapper = getLogicModule(apiVersion).getDialogData(
                uriInfo.getBaseUri(), sessionToken, systemWWN);
        final ObjectRepresentation<SystemEditDialogDataViewV1> representation =
                new ObjectRepresentation<SystemEditDialogDataViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/locate")
    @PUT
    @RegisterLinkRelation("startlocatesystem")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response locateSystem(@HeaderParam("X-API-Version") String apiVersion,
                                 @HeaderParam("Authorization") String sessionToken,
                                 LocateWrapper parameter,
                                 @PathParam("SystemWWN") String systemWWN,
                                 @Context UriInfo uriInfo)
            throws BaseException {
        // The LocateWrapper body goes straight to the logic module. The accepted response reports
        // the task created, not the locate's result.
        ApplicationTaskResponse response = getLogicModule(apiVersion).locateSystem(
                uriInfo.getBaseUri(), sessionToken, systemWWN, parameter);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI(),
                new String[0]);
    }

    @Path("/systems/{SystemWWN}/stoplocate")
    @PUT
    @RegisterLinkRelation("stoplocatesystem")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response stopLocateSystem(@HeaderParam("X-API-Version") String apiVersion,
                                     @HeaderParam("Authorization") String sessionToken,
                                     @PathParam("SystemWWN") String systemWWN,
                                     @Context UriInfo uriInfo)
            throws BaseException {
        // Stop locate takes no request body, only the WWN from the path.
        ApplicationTaskResponse response = getLogicModule(apiVersion).stopLocateSystem(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI(),
                new String[0]);

    }

    @Path("/systems/{SystemWWN}/dialogdata/locate")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("startlocatedialogdatasystem")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForLocateSystem(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // The permission check passes null in the system position, unlike the edit-dialog check,
        // so the WWN is used here only to load dialog data.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.SYSTEM_LOCATE);

        LocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForStartLocateSystem(uriInfo.getBaseUri(), sessionToken,
                        systemWWN);
        final ObjectRepresentation<LocateDialogDataViewV1> representation =
                new ObjectRepresentation<LocateDialogDataViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/dialogdata/stoplocate")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("stoplocatedialogdatasystem")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForStopLocateSystem(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // The same null-system SYSTEM_LOCATE check as the start-locate dialog, done before the
        // system is loaded.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.SYSTEM_LOCATE);

        // check there is an active locate on that system
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                "dataformat-capacitydisplay-system", CapacityUnit.GiB);

        // The full system view, with includeUidLists false, is loaded only to read
        // getLocateEnabled. The capacity unit is fetched just above because getSystem needs one.
        SystemViewV1 system = getLogicModule(apiVersion)
                .getSystem(uriInfo.getBaseUri(), sessionToken, systemWWN, capacityUnit, false);

        // When locate is active, stop-locate dialog data is returned. Otherwise the handler throws
        // an invalid-action error for SYSTEM_LOCATE with key InvalidAction.NO_ACTIVE_LOCATE and
        // the system's name, so no dialog opens for an idle system.
        if (system.getLocateEnabled()) {
            StopLocateDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                    .getDialogDataForStopLocateSystem(uriInfo.getBaseUri(), sessionToken,
                            systemWWN);

            final ObjectRepresentation<StopLocateDialogDataViewV1> representation =
                    new ObjectRepresentation<StopLocateDialogDataViewV1>(wrapper, uriInfo);

            return okResponse(representation.getObject());
        } else {
            throw ErrorsUtil
                    .makeInvalidAction("operation", TPDOperation.SYSTEM_LOCATE,
                            "InvalidAction.NO_ACTIVE_LOCATE", system.getName());
        }
    }

    @Path("/systems/{SystemWWN}/dialogdata/createlicense")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatacreatelicense")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForCreateLicense(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo) throws BaseException {
        // ADD_LICENSE is checked against this WWN before the create-license dialog data is loaded.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.ADD_LICENSE);
        SystemCreateLicenseDialogDataViewV1 wrapper =
                getLogicModule(apiVersion)
                        .getDialogDataForCreateLicenseSystem(uriInfo.getBaseUri(),
                                sessionToken, systemWWN);
        final ObjectRepresentation<SystemCreateLicenseDialogDataViewV1> representation =
                new ObjectRepresentation<SystemCreateLicenseDialogDataViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/dialogdata/tunesys")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatastarttunesys")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForTunesysSystem(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // TUNE_SYSTEM is checked with null in the system position, as for locate. The view type
        // returned is SystemTunesysViewV1.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, null, null,
                null, TPDOperation.TUNE_SYSTEM);
        SystemTunesysViewV1 wrapper = getLogicModule(apiVersion).getDialogDataForTunesys(
                uriInfo.getBaseUri(), sessionToken, systemWWN);
        final ObjectRepresentation<SystemTunesysViewV1> representation =
                new ObjectRepresentation<SystemTunesysViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    // PUT method starttunesys
    @Path("/systems/{SystemWWN}/starttunesys")
    @PUT
    @RegisterLinkRelation("starttunesys")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response startTunesysSystem(@HeaderParam("X-API-Version") String apiVersion,
                                       @HeaderParam("Authorization") String sessionToken,
                                       TunesysWrapper parameters,
                                       @PathParam("SystemWWN") String systemWWN,
                                       @Context UriInfo uriInfo)
            throws BaseException {

        // The TunesysWrapper body goes straight to the logic module, and the handler answers with
        // the accepted task.
        ApplicationTaskResponse response = getLogicModule(apiVersion)
                .startTunesys(uriInfo.getBaseUri(), sessionToken, systemWWN, parameters);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI(),
                new String[0]);
    }

    @Path("/systems/{SystemWWN}/dialogdata/updatesnapspace")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdataupdatesnapspace")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForUpdateSnapSpace(
            @HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN,
            @Context UriInfo uriInfo)
            throws BaseException {
        // SYSTEM_UPDATE_SNAP_SPACE is checked against this WWN, matching the per-WWN test
        // addActionLinks uses for the updatesnapspace links.
        SessionCommunicator.checkUserPermissions(uriInfo.getBaseUri(), sessionToken, systemWWN,
                null, null, TPDOperation.SYSTEM_UPDATE_SNAP_SPACE);

        SystemUpdateSnapSpaceDialogDataViewV1 wrapper = getLogicModule(apiVersion)
                .getDialogDataForUpdateSnapSpace(uriInfo.getBaseUri(), sessionToken, systemWWN);

        final ObjectRepresentation<SystemUpdateSnapSpaceDialogDataViewV1> representation =
                new ObjectRepresentation<SystemUpdateSnapSpaceDialogDataViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/updatesnapspace")
    @PUT
    @RegisterLinkRelation("updatesnapspace")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response updateSnapSpace(@HeaderParam("X-API-Version") String apiVersion,
                                    @HeaderParam("Authorization") String sessionToken,
                                    @PathParam("SystemWWN") String systemWWN,
                                    @Context UriInfo uriInfo)
            throws BaseException {
        // Snap-space update takes no request body; the logic module gets only the base URI, token
        // and WWN.
        ApplicationTaskResponse response = getLogicModule(apiVersion).updateSnapSpace(
                uriInfo.getBaseUri(), sessionToken, systemWWN);

        return acceptedResponse(response.getApplicationTask(), response.getTaskURI(),
                new String[0]);
    }

    @Path("/systems/{SystemWWN}/checkpermission/enableencryption")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("checkpermissionenableencryption")
    public Response checkPermissionForeEnableEncryption(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        // The validator is built for CONTROL_ENCRYPTION_ENABLE with the last argument false; the
        // EKM handlers pass true. throwFirstError raises the first error it found. Otherwise the
        // handler returns an empty OK, which is the whole answer of this permission check.
        ControlEncryptionValidator validator =
                new ControlEncryptionValidator(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, TPDOperation.CONTROL_ENCRYPTION_ENABLE, false);
        validator.throwFirstError();
        return okResponse();
    }

    @Path("/systems/{SystemWWN}/darencryption/dialogdata/enable")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatadarencryptionenable")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForEncryptionEnable(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {
        // All link and representation work is done by buildDarEncryptionWrapper; the returned
        // object is passed straight to okResponse.
        DarEncryptionDialogDataViewV1 wrapper = buildDarEncryptionWrapper(apiVersion,
                sessionToken, systemWWN, uriInfo, TPDOperation.CONTROL_ENCRYPTION_ENABLE);
        return okResponse(wrapper);
    }

    @Path("/systems/{SystemWWN}/darencryption/dialogdata/backup")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatadarencryptionbackup")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForEncryptionBackup(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        // Validation runs before any data is fetched, so a failed backup check throws before the
        // logic module is called. Rekey and restore below use the same order.
        ControlEncryptionValidator validator =
                new ControlEncryptionValidator(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, TPDOperation.CONTROL_ENCRYPTION_BACKUP, false);
        validator.throwFirstError();

        DarEncryptionDialogDataViewV1 wrapper = buildDarEncryptionWrapper(apiVersion,
                sessionToken, systemWWN, uriInfo, TPDOperation.CONTROL_ENCRYPTION_BACKUP);
        return okResponse(wrapper);
    }

    @Path("/systems/{SystemWWN}/darencryption/dialogdata/rekey")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatadarencryptionrekey")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForEncryptionRekey(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        // Same validate-then-build order as backup, for CONTROL_ENCRYPTION_REKEY.
        ControlEncryptionValidator validator =
                new ControlEncryptionValidator(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, TPDOperation.CONTROL_ENCRYPTION_REKEY, false);
        validator.throwFirstError();

        DarEncryptionDialogDataViewV1 wrapper = buildDarEncryptionWrapper(apiVersion,
                sessionToken, systemWWN, uriInfo, TPDOperation.CONTROL_ENCRYPTION_REKEY);
        return okResponse(wrapper);
    }

    @Path("/systems/{SystemWWN}/darencryption/dialogdata/restore")
    @GET
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatadarencryptionrestore")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getDialogDataForEncryptionRestore(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        // Same validate-then-build order, for CONTROL_ENCRYPTION_RESTORE.
        ControlEncryptionValidator validator =
                new ControlEncryptionValidator(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, TPDOperation.CONTROL_ENCRYPTION_RESTORE, false);
        validator.throwFirstError();

        DarEncryptionDialogDataViewV1 wrapper = buildDarEncryptionWrapper(apiVersion,
                                                                          sessionToken, systemWWN, uriInfo,
                                                                          TPDOperation.CONTROL_ENCRYPTION_RESTORE);
        return okResponse(wrapper);
    }

    /**
     * Loads encryption dialog data for one operation and adds one action link chosen by that
     * operation. Enable, backup and rekey each get their start PUT on systemservice. Restore gets
     * the restore-key-store POST. Any other operation gets no link. For example,
     * CONTROL_ENCRYPTION_REKEY yields darencryptionrekeystart with PUT and the path WWN. No finish
     * links are added here, only in addActionLinks.
     */
    private DarEncryptionDialogDataViewV1 buildDarEncryptionWrapper(
            String apiVersion, String sessionToken, String systemWWN, UriInfo uriInfo, TPDOperation operation) throws BaseException {
        DarEncryptionDialogDataViewV1 wrapper =
                getLogicModule(apiVersion).getDialogDataForDarEncryption(uriInfo.getBaseUri(),
                        sessionToken, systemWWN, operation);

        // equals is called on the constant, so a null operation matches no branch and falls
        // through with no link rather than throwing.
        if (TPDOperation.CONTROL_ENCRYPTION_ENABLE.equals(operation)) {
            // Actions for Enable
            HypermediaUtil.addLinkRelationWithMethod("darencryptionenablestart", "system",
                    "systemservice", "darencryptionenablestart", "PUT", "", uriInfo, wrapper,
                    systemWWN);
        } else if (TPDOperation.CONTROL_ENCRYPTION_BACKUP.equals(operation)) {
            // Actions for Backup
            HypermediaUtil.addLinkRelationWithMethod("darencryptionbackupstart", "system",
                    "systemservice", "darencryptionbackupstart", "PUT", "", uriInfo, wrapper,
                    systemWWN);
        } else if (TPDOperation.CONTROL_ENCRYPTION_REKEY.equals(operation)) {
            // Actions for Rekey
            HypermediaUtil.addLinkRelationWithMethod("darencryptionrekeystart", "system",
                    "systemservice", "darencryptionrekeystart", "PUT", "", uriInfo, wrapper,
                    systemWWN);
        } else if (TPDOperation.CONTROL_ENCRYPTION_RESTORE.equals(operation)) {
            // Actions for Restore
            HypermediaUtil.addLinkRelationWithMethod("darencryptionrestorekeystore", "system",
                    "systemservice", "darencryptionrestorekeystore", "POST", "", uriInfo, wrapper,
                    systemWWN);
        }
        // Returns the representation's object rather than the wrapper, so callers pass the result
        // straight to okResponse.
        final ObjectRepresentation<DarEncryptionDialogDataViewV1> representation =
                new ObjectRepresentation<DarEncryptionDialogDataViewV1>(wrapper, uriInfo);
        return representation.getObject();
    }

    /**
     * Makes six SessionCommunicator calls, one each for enable, rekey, backup, restore, SET_EKM
     * and CHECK_EKM, and keys each result by its TPDOperation. The map holds exactly these six
     * keys, which addActionLinks queries. Each call depends only on base URI and token, so a list
     * of N systems still costs six lookups, not 6N.
     */
    private Map<TPDOperation, Collection<String>> getAuthorizedForEncryptionMap(
            String sessionToken, UriInfo uriInfo) throws BaseException {
        Map<TPDOperation, Collection<String>> authorizedForEncryptionMap = new HashMap<>();

        Collection<String> enableAuth = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.CONTROL_ENCRYPTION_ENABLE);
        Collection<String> rekeyAuth = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.CONTROL_ENCRYPTION_REKEY);
        Collection<String> backupAuth = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.CONTROL_ENCRYPTION_BACKUP);
        Collection<String> restoreAuth = SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.CONTROL_ENCRYPTION_RESTORE);
        Collection<String> setEKMAuth =  SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.SET_EKM);
        Collection<String> checkEKMAuth =  SessionCommunicator.getAuthorizedSystems(uriInfo.getBaseUri(),
                sessionToken, TPDOperation.CHECK_EKM);

        authorizedForEncryptionMap.put(TPDOperation.CONTROL_ENCRYPTION_ENABLE, enableAuth);
        authorizedForEncryptionMap.put(TPDOperation.CONTROL_ENCRYPTION_REKEY, rekeyAuth);
        authorizedForEncryptionMap.put(TPDOperation.CONTROL_ENCRYPTION_BACKUP, backupAuth);
        authorizedForEncryptionMap.put(TPDOperation.CONTROL_ENCRYPTION_RESTORE, restoreAuth);
        authorizedForEncryptionMap.put(TPDOperation.SET_EKM, setEKMAuth);
        authorizedForEncryptionMap.put(TPDOperation.CHECK_EKM, checkEKMAuth);

        return authorizedForEncryptionMap;
    }

    /**
     * True only when the map is present, has a collection for the operation, and that collection
     * holds the WWN. Example: with {CONTROL_ENCRYPTION_ENABLE: [A]}, wwn A gives true, wwn B gives
     * false, and asking about CONTROL_ENCRYPTION_REKEY gives false because the key is missing.
     */
    private boolean isEncryptionOpAutorizedForSystem(
            Map<TPDOperation, Collection<String>> authorizedForEncryptionMap, TPDOperation operation, String wwn) {
        if (authorizedForEncryptionMap == null) {
            return false;
        }
        Collection<String> authList = authorizedForEncryptionMap.get(operation);
        return authList != null && authList.contains(wwn);
    }

    /**
     * Ignores which system is asked about. It is true when the operation's collection is present
     * and non-empty, so {SET_EKM: [A]} gives true on every system's view, while an empty
     * collection or a missing key gives false.
     */
    private boolean isEncryptionOpAutorizedForAnySystem(
            Map<TPDOperation, Collection<String>> authorizedForEncryptionMap, TPDOperation operation) {
        if (authorizedForEncryptionMap == null) {
            return false;
        }
        Collection<String> authList = authorizedForEncryptionMap.get(operation);
        return authList != null && !authList.isEmpty();
    }

    /**
     * Builds one history element per device type of the array plus a final aggregate element, then
     * replaces the view's historical capacity with that list. For each type it asks CapacityUtils
     * for one month of data for this array and type, in the view's capacity unit with the
     * system-units flag set, forwarding cookie, languages and token. Each element carries total
     * and allocated data, a type label, the unit CapacityUtils reports and its data-available
     * flag. Runtime failures propagate to getSystemCapacity.
     */
    private void addHistoricalCapacity(SystemCapacityViewV1 wrapper, TPDStorageArray array,
                                       UriInfo uriInfo, String cookie, String acceptLanguages,
                                       String sessionToken) throws RuntimeException {
        // Fixed at true and passed as the system-units argument on every CapacityUtils call in the
        // loop.
        final boolean useSystemUnits = true;
        // add historical data for every device types
        List<TPDDevType> deviceTypes = array.getAvailableDevTypes();
        // ALL is appended to the list returned by getAvailableDevTypes, so it is queried last. For
        // example, types [X, Y] lead to three CapacityUtils calls in order X, Y, ALL and three
        // elements in the result.
        deviceTypes.add(TPDDevType.ALL);
        List<SystemHistoricalCapacityElementViewV1> historicalCapacityWrappers = new ArrayList<>();
        for (TPDDevType deviceType : deviceTypes) {
            // Both lists hold one element, so each call asks about one array and one device type.
            List<String> arrayUIDs = Arrays.asList(array.getArrayUID());
            List<String> devTypes = Arrays.asList(deviceType.name());
            // One CapacityUtils call per device type, made in sequence, so the time for this
            // handler grows with the number of types the array reports.
            CapacityUtils.HistoricalCapacityData historicalCapacityData =
                CapacityUtils.getHistoricalCapacityData(arrayUIDs, devTypes, TimeRange.ONE_MONTH, useSystemUnits,
                    wrapper.getCapacityUnit(), uriInfo, cookie, acceptLanguages, sessionToken);

            SystemHistoricalCapacityElementViewV1 historicalCapacityWrapper =
                    new SystemHistoricalCapacityElementViewV1(historicalCapacityData.getTotal(),
                            historicalCapacityData.getAllocated());
            // The aggregate is labelled with the literal ALL; other types are labelled with
            // toString(), whereas the query above used name().
            historicalCapacityWrapper.setType(deviceType == TPDDevType.ALL ? "ALL" : deviceType.toString());
            // The element takes the unit CapacityUtils reports, not the view's unit passed in, so
            // the returned data and its label stay consistent.
            historicalCapacityWrapper.setCapacityUnit(historicalCapacityData.getCapacityUnit());
            historicalCapacityWrapper.setDataAvailable(historicalCapacityData.getDataAvailable());
            historicalCapacityWrappers.add(historicalCapacityWrapper);
        }
        // The whole list is set at once after the loop, so an exception partway leaves the view's
        // previous historical capacity as it was.
        wrapper.setHistoricalCapacity(historicalCapacityWrappers);
    }

    /**
     * Two overloads share this name. This one, registered as getsyschunklets, loads the chunklet
     * grid for the whole system; the next adds a CageName path segment for one cage. Both declare
     * plain application/json without the charset suffix the other handlers use, and both return an
     * empty OK when the grid is null.
     */
    @Path("/systems/{SystemWWN}/cagechunklets")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @RegisterLinkRelation("getsyschunklets")
    public Response getCageChunklets(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo)
            throws BaseException {

        ChunkletGridViewV1 wrapper =
                getLogicModule(apiVersion).getChunkletCageGrid(uriInfo.getBaseUri(), sessionToken, systemWWN);

        if (wrapper == null) {
            return okResponse();
        }
        final ObjectRepresentation<ChunkletGridViewV1> representation =
                new ObjectRepresentation<ChunkletGridViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/cagechunklets/{CageName}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCageChunklets(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam(HttpHeaders.AUTHORIZATION) String sessionToken,
            @PathParam("SystemWWN") String systemWWN, @PathParam("CageName") String cageName,
            @Context UriInfo uriInfo)
            throws BaseException {

        // The cage name from the path is passed to a four-argument getChunkletCageGrid. This
        // overload has no RegisterLinkRelation, so no helper here adds a link to it.
        ChunkletGridViewV1 wrapper = getLogicModule(apiVersion).getChunkletCageGrid(uriInfo.getBaseUri(), sessionToken,
                systemWWN, cageName);

        if (wrapper == null) {
            return okResponse();
        }
        final ObjectRepresentation<ChunkletGridViewV1> representation =
                new ObjectRepresentation<ChunkletGridViewV1>(wrapper, uriInfo);
        return okResponse(representation.getObject());
    }

    // Map index of the devices of a system
    @Path("/systems/{SystemWWN}/mapindex")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public Response getMapIndex(@HeaderParam("X-API-Version")
                 String apiVersion,
                 @HeaderParam("Authorization")
                 String sessionToken,
                 @PathParam("SystemWWN")
                 String systemWWN,
                 @QueryParam("childLimit")
                 @DefaultValue("20")
                 Integer childLimit,
                 @Context
                 UriInfo uriInfo)
            throws BaseException {

        // childLimit defaults to 20 when the query parameter is absent. Unlike other handlers, the
        // logic module gets the whole UriInfo rather than only the base URI, along with the user's
        // capacity unit.
        final CapacityUnit capacityUnit = UserPreferences.getUserCapacityUnit(uriInfo,
                        "dataformat-capacitydisplay-system", CapacityUnit.GiB);
        DeviceMapIndex mapIndex =
                getLogicModule(apiVersion).getMapIndex(uriInfo, sessionToken, systemWWN,
                                childLimit,  capacityUnit);

        final ObjectRepresentation<DeviceMapIndex> representation =
                new ObjectRepresentation<DeviceMapIndex>(mapIndex, uriInfo);

        return okResponse(representation.getObject());
    }

    @Path("/systems/{SystemWWN}/checkpermission/setekm")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("checkpermissionsetekmservers")
    public Response checkPermissionForSetEkm(@HeaderParam("X-API-Version") String apiVersion,
                                                        @HeaderParam("Authorization") String sessionToken,
                                                        @PathParam("SystemWWN") String systemWWN, @Context UriInfo uriInfo) throws BaseException {

        // The validator checks SET_EKM for this WWN with the last argument true, as the other EKM
        // handlers do. An empty OK means the check passed.
        ControlEncryptionValidator validator =
                    new ControlEncryptionValidator(uriInfo.getBaseUri(),
                                                      sessionToken, systemWWN, TPDOperation.SET_EKM, true);
        validator.throwFirstError();
            return okResponse();
    }


    @Path("/systems/{SystemWWN}/dialogdatasetekmservers")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("dialogdatasetekmservers")
    public Response getSetEkmServersDialogData(@HeaderParam("X-API-Version") String apiVersion,
                                                                @HeaderParam("Authorization") String sessionToken,
                                                                @PathParam("SystemWWN") String systemWWN,
                                                                @Context UriInfo uriInfo)
            throws BaseException {
        // The dialog data from the logic module goes straight to okResponse without an
        // ObjectRepresentation wrapper.
        SetEkmServersDialogDataV1 wrapper =
                getLogicModule(apiVersion).getSetEkmServersDialogData(uriInfo.getBaseUri(),
                        sessionToken, systemWWN);
        return okResponse(wrapper);
    }

    @Path("/systems/{SystemWWN}/setekmservers")
    @POST
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("setekmservers")
    public Response setEkmServers(@HeaderParam("X-API-Version") String apiVersion,
                                                 @HeaderParam("Authorization") String sessionToken,
                                                 @PathParam("SystemWWN") String systemWWN,
                                                 JsonActionParameters<SetEkmServersV1> parameters,
                                                 @Context UriInfo uriInfo)
            throws BaseException {

        // SET_EKM is validated for this WWN before the JSON parameters reach the logic module, so
        // a failed check throws before any task is created. On success the accepted response
        // carries the task and its URI.
        ControlEncryptionValidator validator =
                                    new ControlEncryptionValidator(uriInfo.getBaseUri(),
                                                                                   sessionToken, systemWWN, TPDOperation.SET_EKM, true);
        validator.throwFirstError();
        ApplicationTaskResponse response = getLogicModule(apiVersion).setEkmServers(
                    uriInfo.getBaseUri(), sessionToken, systemWWN, parameters);

            return acceptedResponse(response.getApplicationTask(), response.getTaskURI(),
                                                        new String[0]);
    }

    @Path("/systems/{SystemWWN}/checkekmservers")
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @RegisterLinkRelation("checkekmservers")
    public Response checkEkmServers(@HeaderParam("X-API-Version") String apiVersion,
                                       @HeaderParam("Authorization") String sessionToken,
                                       @PathParam("SystemWWN") String systemWWN,
                                       @Context UriInfo uriInfo)
            throws BaseException {
        // CHECK_EKM is validated first. The logic module then returns a StringValue, which is sent
        // as the representation's object.
        ControlEncryptionValidator validator =
                            new ControlEncryptionValidator(uriInfo.getBaseUri(),
                                                              sessionToken, systemWWN, TPDOperation.CHECK_EKM, true);
        validator.throwFirstError();

        StringValue wrapper = getLogicModule(apiVersion).checkEkmServers(uriInfo.getBaseUri(),
                            sessionToken, systemWWN);
        final ObjectRepresentation<StringValue> representation =
                            new ObjectRepresentation<StringValue>(wrapper, uriInfo);
        return okResponse(representation.getObject());
}
}
