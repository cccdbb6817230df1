/*
 * Declares the reads and actions behind the system screens, all keyed by system WWN except
 * getSystems. Reads return view objects for the system and its parts (software, settings,
 * services, switches, capacity, encryption, chunklets, a device map). Actions return an
 * ApplicationTaskResponse and are paired with dialog-data methods. checkEkmServers answers with a
 * StringValue, and every failure surfaces as BaseException.
 */
package com.hp.tpd.system.uiview.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.base.StringValue;
import com.hp.tpd.share.web.wrappers.base.TunesysWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.chunklets.ChunkletGridViewV1;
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

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Logic behind the system view service.
 */
public interface SystemViewLogic {

    /**
     * The only method here not keyed by a system WWN.
     */
    List<SystemViewV1> getSystems(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    /**
     * includeUidLists lets the caller choose whether the single-system view carries its UID lists;
     * the list form has no such switch.
     */
    SystemViewV1 getSystem(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit,
            boolean includeUidLists) throws BaseException;

    /**
     * Paired with getDialogData, which supplies the edit dialog's SystemEditDialogDataViewV1.
     */
    ApplicationTaskResponse editSystem(URI baseUri, String sessionToken, String systemWWN,
            EditSystemWrapper parameters) throws BaseException;

    SystemSoftwaresViewV1 getSystemSoftwares(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    SystemSettingsViewV1 getSystemSettings(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    SystemServicesViewV1 getSystemServices(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Switches, overview, capacity and compaction views take a CapacityUnit; the software,
     * settings, services and configuration views do not.
     */
    SystemSwitchesViewV1 getSystemSwitches(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    SystemConfigurationViewV1 getSystemConfiguration(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    SystemOverviewViewV1 getSystemOverview(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    SystemCapacityViewV1 getSystemCapacity(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    SystemCompactionViewV1 getSystemCompaction(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException;

    /**
     * Returns a type from the system web model rather than from the view model the other reads
     * use.
     */
    SystemEncryptionStatusV1 getSystemEncryption(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    SystemEditDialogDataViewV1 getDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Locate settings come in a LocateWrapper, as for cages and disks; stopLocateSystem takes
     * none.
     */
    ApplicationTaskResponse locateSystem(URI baseUri, String sessionToken, String systemWWN,
            LocateWrapper parameter) throws BaseException;

    ApplicationTaskResponse stopLocateSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    LocateDialogDataViewV1 getDialogDataForStartLocateSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    StopLocateDialogDataViewV1 getDialogDataForStopLocateSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * License dialog data; no license action appears among these methods.
     */
    SystemCreateLicenseDialogDataViewV1 getDialogDataForCreateLicenseSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * The tunesys dialog returns a SystemTunesysViewV1; the action, startTunesys, takes a
     * TunesysWrapper.
     */
    SystemTunesysViewV1 getDialogDataForTunesys(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    ApplicationTaskResponse startTunesys(URI baseUri, String sessionToken, String systemWWN,
            TunesysWrapper parameters) throws BaseException;

    SystemUpdateSnapSpaceDialogDataViewV1 getDialogDataForUpdateSnapSpace(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException;

    /**
     * Takes no body, only the system's address.
     */
    ApplicationTaskResponse updateSnapSpace(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Takes a TPDOperation, so one dialog method serves more than one encryption operation.
     */
    DarEncryptionDialogDataViewV1 getDialogDataForDarEncryption(URI baseUri, String sessionToken,
            String systemWWN, TPDOperation operation) throws BaseException;

    /**
     * Whole-system chunklet grid; the overload below narrows it to one cage, named by cageName
     * rather than by UID.
     */
    ChunkletGridViewV1 getChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    ChunkletGridViewV1 getChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN, String cageName)
            throws BaseException;

    /**
     * Device map rooted at the system, with the same childLimit parameter as the cage, port and
     * disk maps.
     */
    DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, Integer childLimit,
            CapacityUnit unit) throws BaseException;

    /**
     * EKM servers: dialog data here, a task that sets them from JSON parameters, and a check
     * answered as one string.
     */
    SetEkmServersDialogDataV1 getSetEkmServersDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    ApplicationTaskResponse setEkmServers(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<SetEkmServersV1> parameters) throws BaseException;

    StringValue checkEkmServers(URI baseUri, String sessionToken, String systemWWN) throws BaseException;
}
