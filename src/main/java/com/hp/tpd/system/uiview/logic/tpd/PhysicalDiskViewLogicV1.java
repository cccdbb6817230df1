/*
 * Answers the physical disk views and actions for the arrays a session can reach. Every per-array
 * method starts with the same array lookup, then finds the disk by UID and, where needed, its cage
 * by the disk's cage id; both fail with 404. Listings turn each disk into a PhysicalDiskViewV1 in
 * the requested capacity unit. Locate actions check the disk's state first and then return a task
 * whose lambda does the work. The map index builds a small tree from the disk outward through
 * cage, ports and nodes.
 */
package com.hp.tpd.system.uiview.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.logic.tpd.StorageArrays;
import com.hp.tpd.system.uiview.logic.interfaces.PhysicalDiskViewLogic;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageComponentStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.drivecage.CageMagazineViewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.DiskOverviewV1;
import com.hp.tpd.system.uiview.v1.model.physicaldisk.PhysicalDiskViewV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;

import java.net.URI;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

/**
 * Physical disk view logic, API version 1.
 */
public class PhysicalDiskViewLogicV1 implements PhysicalDiskViewLogic {

    /**
     * Covers every array the session can reach. Disks are appended array by array, in each array's
     * own disk order.
     */
    @Override
    public List<PhysicalDiskViewV1> getPhysicalDisks(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException {
        List<PhysicalDiskViewV1> views = new ArrayList<>();
        for (TPDStorageArray array : StorageArrays.getArrays(baseUri, sessionToken)) {
            array.getDisks().forEach(disk -> views.add(new PhysicalDiskViewV1(array, disk, unit)));
        }
        return views;
    }

    @Override
    public List<PhysicalDiskViewV1> getPhysicalDisks(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException {
        // An unknown WWN fails here, so this never returns an empty list for a missing array.
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        List<PhysicalDiskViewV1> views = new ArrayList<>();
        array.getDisks().forEach(disk -> views.add(new PhysicalDiskViewV1(array, disk, unit)));
        return views;
    }

    @Override
    public List<PhysicalDiskViewV1> getPhysicalDisks(URI baseUri, String sessionToken, String systemWWN,
            String cageUID, CapacityUnit unit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // The cage is matched by UID only to learn its numeric id. A known cage with no disks
        // gives an empty list, while an unknown cage gives 404.
        TPDCage cage = array.getCages().stream().filter(c -> c.getUid().equals(cageUID)).findFirst()
                .orElseThrow(() -> new BaseException("Cage " + cageUID + " not found", 404));
        List<PhysicalDiskViewV1> views = new ArrayList<>();
        for (TPDPhysicalDisk disk : array.getDisks()) {
            // Disks record their cage by numeric id, not UID, so the filter compares the disk's
            // cage id with the cage's id.
            if (disk.getCageId() == cage.getId()) {
                views.add(new PhysicalDiskViewV1(array, disk, unit));
            }
        }
        return views;
    }

    @Override
    public PhysicalDiskViewV1 getPhysicalDisk(URI baseUri, String sessionToken, String systemWWN, String diskUid,
            CapacityUnit unit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // getDisk throws 404 before any view is built when the UID is not on this array.
        return new PhysicalDiskViewV1(array, getDisk(array, diskUid), unit);
    }

    /** Available disks are those their array has not yet admitted (state NEW). */
    @Override
    public List<DiskOverviewV1> getDiskOverview(URI baseUri, String sessionToken) throws BaseException {
        // Counts and capacities are summed per device type across all reachable arrays. Because
        // sums is an EnumMap, the result follows the enum's declaration order, not the order disks
        // were met.
        Map<TPDDevType, long[]> sums = new EnumMap<>(TPDDevType.class);
        for (TPDStorageArray array : StorageArrays.getArrays(baseUri, sessionToken)) {
            for (TPDPhysicalDisk disk : array.getDisks()) {
                // Disks in any other state are skipped. With no NEW disks anywhere, the result is
                // an empty list.
                if ("NEW".equals(disk.getState())) {
                    // Each slot holds [count, total MiB] for one type, created on the first NEW
                    // disk of that type.
                    long[] sum = sums.computeIfAbsent(disk.getDeviceType(), type -> new long[2]);
                    sum[0]++;
                    // For example, two NEW disks of one type with 1000 and 2000 MiB end as [2,
                    // 3000].
                    sum[1] += disk.getTotalMiB();
                }
            }
        }
        List<DiskOverviewV1> overview = new ArrayList<>();
        // The count is narrowed to int for the view, while the capacity stays a long.
        sums.forEach((type, sum) -> overview.add(new DiskOverviewV1(type.name(), (int) sum[0], sum[1])));
        return overview;
    }

    @Override
    public ApplicationTaskResponse locateDiskMagazine(URI baseUri, String sessionToken, String systemWWN,
            String diskUid, LocateWrapper locate) throws BaseException {
        // The lookup names CAGE_LOCATE, the same operation the cage logic checks, because the
        // magazine light is a cage component.
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.CAGE_LOCATE);
        TPDPhysicalDisk disk = getDisk(array, diskUid);
        // A vacated disk has no magazine to light. It is refused with the disk's numeric id before
        // any task is built.
        if (disk.isVacated()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.CANT_LOCATE_VACATED_DISK", String.valueOf(disk.getId()));
        }
        // The minutes are worked out from the wrapper by CageViewLogicV1.duration at request time,
        // so the lambda only captures the result.
        Integer minutes = CageViewLogicV1.duration(locate);
        // The text is built once and shared by the task description and the result message.
        String magazine = magazineName(disk) + " on " + array.getName();
        // The disk's cage id and magazine are read again when the lambda runs, from the disk
        // object found now.
        return new ApplicationTaskResponse(baseUri, "Locate " + magazine, () -> {
            array.locateMagazine(disk.getCageId(), disk.getMagazine(), minutes);
            return "Locating " + magazine;
        });
    }

    @Override
    public ApplicationTaskResponse stopLocateDiskMagazine(URI baseUri, String sessionToken, String systemWWN,
            String diskUid) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.CAGE_LOCATE);
        TPDPhysicalDisk disk = getDisk(array, diskUid);
        // Stopping is allowed only while that exact cage and magazine pair is locating. Otherwise
        // it is refused with NO_ACTIVE_LOCATE and the disk id.
        if (!array.isMagazineLocating(disk.getCageId(), disk.getMagazine())) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.NO_ACTIVE_LOCATE", String.valueOf(disk.getId()));
        }
        String magazine = magazineName(disk) + " on " + array.getName();
        return new ApplicationTaskResponse(baseUri, "Stop locating " + magazine, () -> {
            array.stopLocateMagazine(disk.getCageId(), disk.getMagazine());
            return "Stopped locating " + magazine;
        });
    }

    /** A vacated disk has no magazine to locate: its dialog data names none. */
    @Override
    public CageComponentLocateDialogDataViewV1 getDialogDataForStartLocateDiskMagazine(URI baseUri,
            String sessionToken, String systemWWN, String diskUid) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        TPDPhysicalDisk disk = getDisk(array, diskUid);
        // getCage fails with 404 when the disk's cage id names no cage on the array.
        return new CageComponentLocateDialogDataViewV1(getCage(array, disk).getName(),
                disk.isVacated() ? null : magazineName(disk));
    }

    @Override
    public CageComponentStopLocateDialogDataViewV1 getDialogDataForStopLocateDiskMagazine(URI baseUri,
            String sessionToken, String systemWWN, String diskUid) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        TPDPhysicalDisk disk = getDisk(array, diskUid);
        // Unlike the start dialog, this one always names the magazine, even for a vacated disk.
        return new CageComponentStopLocateDialogDataViewV1(getCage(array, disk).getName(), magazineName(disk));
    }

    @Override
    public DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String diskUid,
            Integer childLimit, CapacityUnit unit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(uriInfo.getBaseUri(), sessionToken, systemWWN);
        TPDPhysicalDisk disk = getDisk(array, diskUid);
        TPDCage cage = getCage(array, disk);
        // The tree runs from the disk to its cage, then to every port wired to that cage, then to
        // each port's controller node. Only the root receives childLimit.
        DeviceMapIndex index = new DeviceMapIndex("physicaldisk", disk.getUid(), String.valueOf(disk.getId()),
                disk.getState(), childLimit);
        // The disk map shows the cage's state, and the ports below use getState, where the port
        // map uses getReportedState.
        DeviceMapIndex cageIndex = index.addChild("cage", cage.getUid(), cage.getName(), cage.getState());
        for (TPDPort port : array.getPorts()) {
            // A port appears when the disk's cage is among the cages it serves. A cage reached by
            // no port gets no children.
            if (port.getCageIds().contains(cage.getId())) {
                DeviceMapIndex portIndex = cageIndex.addChild("port", port.getUid(), port.getPortPos(),
                        port.getState());
                for (TPDControllerNode node : array.getNodes()) {
                    // Every node whose id equals the port's node id is added. No match leaves the
                    // port without a child.
                    if (node.getId() == port.getNodeId()) {
                        portIndex.addChild("controllernode", node.getUid(), node.getName(), node.getState());
                    }
                }
            }
        }
        return index;
    }

    private static TPDPhysicalDisk getDisk(TPDStorageArray array, String diskUid) throws BaseException {
        // The first disk with that UID wins. A null or unknown UID ends in 404.
        return array.getDisks().stream().filter(disk -> disk.getUid().equals(diskUid)).findFirst()
                .orElseThrow(() -> new BaseException("Physical disk " + diskUid + " not found", 404));
    }

    private static TPDCage getCage(TPDStorageArray array, TPDPhysicalDisk disk) throws BaseException {
        // The cage is found by the disk's numeric cage id. The message quotes that id, since the
        // disk knows no cage name.
        return array.getCages().stream().filter(cage -> cage.getId() == disk.getCageId()).findFirst()
                .orElseThrow(() -> new BaseException("Cage " + disk.getCageId() + " not found", 404));
    }

    private static String magazineName(TPDPhysicalDisk disk) {
        // The name comes from the cage id and magazine through CageMagazineViewV1.name, so dialogs
        // and task texts use the same wording.
        return CageMagazineViewV1.name(disk.getCageId(), disk.getMagazine());
    }
}
