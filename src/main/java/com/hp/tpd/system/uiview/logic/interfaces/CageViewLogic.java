/*
 * Declares what a cage view service calls on: views of drive cages and their parts, data for the
 * locate and edit dialogs, and actions that start a task and return an ApplicationTaskResponse
 * rather than a view. Every method receives a URI and the caller's session token. Most then narrow
 * by system WWN and cage UID, and add a component UID when they address a single part. Read
 * methods also take a CapacityUnit, passed on each call rather than held as state; dialog-data and
 * action methods take none. Any failure reaches the caller as a BaseException.
 */
package com.hp.tpd.system.uiview.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentType;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageCoolingFanViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageEditDialogDataViewV1;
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
import com.hp.tpd.system.web.v1.model.EditCageLocationWrapper;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Logic behind the cage view service.
 */
public interface CageViewLogic {

    /** The cages of every system the session may see. */
    List<CageViewV1> getCages(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    /** The cages of one system. */
    List<CageViewV1> getCages(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    /** The cage with the UID on any system the session may see. */
    CageViewV1 getCage(URI baseUri, String sessionToken, String cageUID, CapacityUnit unit) throws BaseException;

    /**
     * Same lookup as the UID-only overload, limited to the system named by systemWWN; every cage
     * method below takes this same WWN-then-cage-UID pair.
     */
    CageViewV1 getCage(URI baseUri, String sessionToken, String systemWWN, String cageUID, CapacityUnit unit)
            throws BaseException;

    /**
     * Receives the request URI where the neighbouring methods receive a base URI, so a caller
     * passing one URI to several cage calls must pass the matching one here.
     */
    CageOverviewViewV1 getCageOverview(URI requestUri, String sessionToken, String systemWWN, String cageUID,
            CapacityUnit unit) throws BaseException;

    /** The drawing of the cage; a view without one for a cage type that has none. */
    CageSchematicViewV1 getDriveCageSchematic(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            CapacityUnit unit) throws BaseException;

    /**
     * All magazines of one cage; getCageMagazine below picks one of them by its UID.
     */
    List<CageMagazineViewV1> getCageMagazines(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            CapacityUnit unit) throws BaseException;

    CageMagazineViewV1 getCageMagazine(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String magazineUID, CapacityUnit unit) throws BaseException;

    /**
     * Data for the start-locate dialog of the whole cage; the locate itself is a separate call,
     * locateDriveCage, which takes the LocateWrapper this method does not.
     */
    CageLocateDialogDataViewV1 getDialogDataForStartLocateDriveCage(URI baseUri, String sessionToken,
            String systemWWN, String cageUID) throws BaseException;

    /**
     * Stop counterpart of the dialog above, pairing with stopLocateDriveCage.
     */
    CageStopLocateDialogDataViewV1 getDialogDataForStopLocateDriveCage(URI baseUri, String sessionToken,
            String systemWWN, String cageUID) throws BaseException;

    /**
     * One method serves every part kind: the CageComponentType says which family componentUID
     * belongs to, whereas the locate actions have a separate method per part.
     */
    CageComponentLocateDialogDataViewV1 getDialogDataForStartLocateDriveCageComponent(URI baseUri,
            String sessionToken, String systemWWN, String cageUID, String componentUID, CageComponentType type)
            throws BaseException;

    /**
     * Stop-locate counterpart of the method above, keyed the same way by componentUID and type.
     */
    CageComponentStopLocateDialogDataViewV1 getDialogDataForStopLocateDriveCageComponent(URI baseUri,
            String sessionToken, String systemWWN, String cageUID, String componentUID, CageComponentType type)
            throws BaseException;

    /**
     * Data for the location edit dialog; the change itself goes through editCageLocation with an
     * EditCageLocationWrapper.
     */
    CageEditDialogDataViewV1 getDialogDataForEditCageLocation(URI baseUri, String sessionToken, String systemWWN,
            String cageUID) throws BaseException;

    /**
     * Returns a task response rather than the updated cage, so a caller that needs the new
     * location has to read the cage again.
     */
    ApplicationTaskResponse editCageLocation(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            EditCageLocationWrapper parameters) throws BaseException;

    /**
     * Starts locating the whole cage as the LocateWrapper specifies; stopLocateDriveCage ends it
     * and needs no wrapper.
     */
    ApplicationTaskResponse locateDriveCage(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            LocateWrapper locate) throws BaseException;

    ApplicationTaskResponse stopLocateDriveCage(URI baseUri, String sessionToken, String systemWWN, String cageUID)
            throws BaseException;

    /**
     * Each part kind has its own start and stop pair: the start takes a LocateWrapper and the stop
     * only the part's UID. This pair works on a magazine.
     */
    ApplicationTaskResponse startLocateMagazine(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String magazineUID, LocateWrapper locate) throws BaseException;

    ApplicationTaskResponse stopLocateMagazine(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String magazineUID) throws BaseException;

    /**
     * Start and stop for an interface card, keyed by cardUID.
     */
    ApplicationTaskResponse startLocateInterfaceCard(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String cardUID, LocateWrapper locate) throws BaseException;

    ApplicationTaskResponse stopLocateInterfaceCard(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String cardUID) throws BaseException;

    /**
     * All interface cards of the cage; getCageInterfaceCard below returns one by cardUID.
     */
    List<CageInterfaceCardViewV1> getCageInterfaceCards(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException;

    /** The card, or null when the cage has none with that UID. */
    CageInterfaceCardViewV1 getCageInterfaceCard(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String cardUID, CapacityUnit unit) throws BaseException;

    /**
     * Start and stop for a cooling fan, keyed by fanUID.
     */
    ApplicationTaskResponse startLocateCoolingFan(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String fanUID, LocateWrapper locate) throws BaseException;

    ApplicationTaskResponse stopLocateCoolingFan(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String fanUID) throws BaseException;

    /**
     * All cooling fans of the cage; getCageCoolingFan below returns one.
     */
    List<CageCoolingFanViewV1> getCageCoolingFans(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException;

    /** The fan, or null when the cage has none with that UID. */
    CageCoolingFanViewV1 getCageCoolingFan(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            String fanUID, CapacityUnit unit) throws BaseException;

    /**
     * Physical disks have only this list method; this interface has no per-disk getter or locate
     * pair.
     */
    List<CagePhysicalDiskViewV1> getCagePhysicalDisks(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException;

    /**
     * Power supplies likewise come only as a list, while startLocatePowerSupply and
     * stopLocatePowerSupply address one by psUid.
     */
    List<CagePowerSupplyViewV1> getCagePowerSupplies(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException;

    ApplicationTaskResponse startLocatePowerSupply(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String psUid, LocateWrapper locate) throws BaseException;

    ApplicationTaskResponse stopLocatePowerSupply(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, String psUid) throws BaseException;

    /**
     * SFPs of the cage, as a list only; this interface has no locate actions for them.
     */
    List<CageSfpViewV1> getCageSfps(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            CapacityUnit unit) throws BaseException;

    /** The cage, its magazines with their disks, and the node ports cabled to it with their nodes. */
    DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String cageUID,
            Integer childLimit, CapacityUnit unit) throws BaseException;
}
