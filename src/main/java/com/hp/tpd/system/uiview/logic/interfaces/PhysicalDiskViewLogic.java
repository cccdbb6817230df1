/*
 * Declares the reads and actions behind the physical disk screens. Reads return disk views at
 * three scopes (all visible systems, one system, one cage), a single disk, a summary of unused
 * disks and a device map around one disk. The magazine locate and stop-locate actions return an
 * ApplicationTaskResponse and each pairs with a dialog-data method. Every method takes the session
 * token and reports failure only through BaseException, and a single disk is always addressed by
 * system WWN plus disk UID.
 */
package com.hp.tpd.system.uiview.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.DiskOverviewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.PhysicalDiskViewV1;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Logic behind the physical disk view service.
 */
public interface PhysicalDiskViewLogic {

    /** The disks of every system the session may see. */
    List<PhysicalDiskViewV1> getPhysicalDisks(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException;

    /** The disks of one system. */
    List<PhysicalDiskViewV1> getPhysicalDisks(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException;

    /** The disks of one cage of a system. */
    List<PhysicalDiskViewV1> getPhysicalDisks(URI baseUri, String sessionToken, String systemWWN, String cageUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Returns one view rather than a list, for the disk named by systemWWN and diskUid, and takes
     * the same CapacityUnit as the list forms.
     */
    PhysicalDiskViewV1 getPhysicalDisk(URI baseUri, String sessionToken, String systemWWN, String diskUid,
            CapacityUnit unit) throws BaseException;

    /** The disks not yet in use, summed by device type. */
    List<DiskOverviewV1> getDiskOverview(URI baseUri, String sessionToken) throws BaseException;

    /** Locates the magazine that holds the disk, as a task. */
    ApplicationTaskResponse locateDiskMagazine(URI baseUri, String sessionToken, String systemWWN, String diskUid,
            LocateWrapper locate) throws BaseException;

    /** Stops locating the magazine that holds the disk, as a task. */
    ApplicationTaskResponse stopLocateDiskMagazine(URI baseUri, String sessionToken, String systemWWN,
            String diskUid) throws BaseException;

    /**
     * Dialog data asked for before locateDiskMagazine; it is the same cage-component dialog type
     * the cage logic builds for magazines, so the disk's magazine is presented as a cage
     * component.
     */
    CageComponentLocateDialogDataViewV1 getDialogDataForStartLocateDiskMagazine(URI baseUri, String sessionToken,
            String systemWWN, String diskUid) throws BaseException;

    /**
     * Counterpart for stopLocateDiskMagazine; like that action it takes no LocateWrapper, since
     * stopping has no duration to choose.
     */
    CageComponentStopLocateDialogDataViewV1 getDialogDataForStopLocateDiskMagazine(URI baseUri,
            String sessionToken, String systemWWN, String diskUid) throws BaseException;

    /** The disk and the devices it is reached through: its cage, the ports cabled to it and their nodes. */
    DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String diskUid,
            Integer childLimit, CapacityUnit unit) throws BaseException;
}
