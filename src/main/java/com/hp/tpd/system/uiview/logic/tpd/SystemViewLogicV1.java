/*
 * Backs the system pages of the UI, one storage array at a time. Every method first fetches the
 * array with StorageArrays.getArray using the base URI, session token and system WWN. Read methods
 * turn the array into a view model, and some of those attach the health from
 * OverviewLogicV1.getSystemHealth. Action methods pass a TPDOperation to the lookup, read their
 * request parameters up front, and return an ApplicationTaskResponse whose supplier does the
 * change and builds the result message. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.hp.tpd.system.uiview.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.base.LocateWrapper;
import com.hp.tpd.share.web.wrappers.base.StringValue;
import com.hp.tpd.share.web.wrappers.base.TunesysWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.logic.tpd.OverviewLogicV1;
import com.hp.tpd.system.logic.tpd.StorageArrays;
import com.hp.tpd.system.uiview.logic.interfaces.SystemViewLogic;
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
import com.tpd.inform.data.array.TPDTuneResult;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.disk.TPDPhysicalDisk;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.switches.TPDSwitch;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

/**
 * System view logic, API version 1.
 */
public class SystemViewLogicV1 implements SystemViewLogic {

    @Override
    public List<SystemViewV1> getSystems(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException {
        // Each array is mapped to its own view with its own health, in the order getArrays returns
        // them; the list view always passes false for the last constructor argument, while
        // getSystem passes the caller's includeUidLists.
        return StorageArrays.getArrays(baseUri, sessionToken).stream()
                .map(array -> new SystemViewV1(array, OverviewLogicV1.getSystemHealth(array), unit, false))
                .collect(Collectors.toList());
    }

    @Override
    public SystemViewV1 getSystem(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit,
            boolean includeUidLists) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return new SystemViewV1(array, OverviewLogicV1.getSystemHealth(array), unit, includeUidLists);
    }

    @Override
    public ApplicationTaskResponse editSystem(URI baseUri, String sessionToken, String systemWWN,
            EditSystemWrapper parameters) throws BaseException {
        // Unlike the plain reads, the lookup for an action carries the operation it is for, here
        // SYSTEM_MODIFY.
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.SYSTEM_MODIFY);
        // A missing body becomes a fresh wrapper so the supplier can call its getters without a
        // null check; modify then gets whatever a new wrapper holds for each field.
        EditSystemWrapper edit = parameters == null ? new EditSystemWrapper() : parameters;
        // The name is read before the task is built, so both messages use the old name; renaming
        // system A to B reports "Edit system A" and "System A edited".
        String name = array.getName();
        return new ApplicationTaskResponse(baseUri, "Edit system " + name, () -> {
            // All six editable fields go to one modify call, including any that were left out of
            // the request.
            array.modify(edit.getName(), edit.getLocation(), edit.getOwner(), edit.getContact(), edit.getComment(),
                    edit.getSessionTimeoutMinutes());
            return "System " + name + " edited";
        });
    }

    @Override
    public SystemSoftwaresViewV1 getSystemSoftwares(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemSoftwaresViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public SystemSettingsViewV1 getSystemSettings(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemSettingsViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public SystemServicesViewV1 getSystemServices(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemServicesViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    /** The switches, and the nodes and ports (keyed by position) cabled to them. */
    @Override
    public SystemSwitchesViewV1 getSystemSwitches(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // A TreeMap orders the ports by their position string, so the view lists them sorted by
        // position and not in the order the array returns them.
        List<SystemSwitchesViewV1.Switch> switches = new ArrayList<>();
        Map<String, PortsViewV1> ports = new TreeMap<>();
        List<ControllerNodeViewV1> nodes = new ArrayList<>();
        // Every port of the array is checked against every switch, so the work grows with switches
        // times ports.
        for (TPDSwitch fabricSwitch : array.getSwitches()) {
            List<String> positions = new ArrayList<>();
            for (TPDPort port : array.getPorts()) {
                // A port is cabled to a switch when its uid is in that switch's port uid list; a
                // port that matches nothing is left out of both the switch positions and the map.
                if (fabricSwitch.getPortUIDs().contains(port.getUid())) {
                    positions.add(port.getPortPos());
                    // Keying by position means a port listed under two switches appears in each
                    // switch's positions but is stored only once, and the later switch's put
                    // replaces the earlier view.
                    ports.put(port.getPortPos(), new PortsViewV1(array, port));
                }
            }
            // Switches keep the array's order; a switch with no matching ports is still added,
            // with an empty position list.
            switches.add(new SystemSwitchesViewV1.Switch(fabricSwitch, positions));
        }
        for (TPDControllerNode node : array.getNodes()) {
            // Only nodes owning at least one cabled port are shown; if the cabled ports belong to
            // nodes 0 and 1, a node 2 with none of them is dropped.
            if (ports.values().stream().anyMatch(port -> port.getApiObject().getNodeId() == node.getId())) {
                nodes.add(new ControllerNodeViewV1(array, node));
            }
        }
        return new SystemSwitchesViewV1(array.getWwn(), switches, nodes.toArray(new ControllerNodeViewV1[0]), ports);
    }

    @Override
    public SystemConfigurationViewV1 getSystemConfiguration(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemConfigurationViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public SystemOverviewViewV1 getSystemOverview(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return new SystemOverviewViewV1(array, OverviewLogicV1.getSystemHealth(array), unit);
    }

    @Override
    public SystemCapacityViewV1 getSystemCapacity(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException {
        return new SystemCapacityViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN), unit);
    }

    @Override
    public SystemCompactionViewV1 getSystemCompaction(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException {
        return new SystemCompactionViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN), unit);
    }

    @Override
    public SystemEncryptionStatusV1 getSystemEncryption(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemEncryptionStatusV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public SystemEditDialogDataViewV1 getDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemEditDialogDataViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ApplicationTaskResponse locateSystem(URI baseUri, String sessionToken, String systemWWN,
            LocateWrapper parameter) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.SYSTEM_LOCATE);
        // With no body the duration stays null and is handed to locate as is.
        Integer minutes = parameter == null ? null : parameter.getDuration();
        // The task title uses the name as read now, while the success message reads the name again
        // when the supplier runs.
        return new ApplicationTaskResponse(baseUri, "Start locating " + array.getName(), () -> {
            array.locate(minutes);
            return "Locating " + array.getName();
        });
    }

    @Override
    public ApplicationTaskResponse stopLocateSystem(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.SYSTEM_LOCATE);
        // This check runs on the request itself, before any task exists, so stopping a system that
        // is not locating fails at once with an invalid-action error naming the system.
        if (!array.isLocating()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.SYSTEM_LOCATE,
                    "InvalidAction.NO_ACTIVE_LOCATE", array.getName());
        }
        return new ApplicationTaskResponse(baseUri, "Stop locating " + array.getName(), () -> {
            array.stopLocate();
            return "Stopped locating " + array.getName();
        });
    }

    @Override
    public LocateDialogDataViewV1 getDialogDataForStartLocateSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException {
        return new LocateDialogDataViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public StopLocateDialogDataViewV1 getDialogDataForStopLocateSystem(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException {
        return new StopLocateDialogDataViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public SystemCreateLicenseDialogDataViewV1 getDialogDataForCreateLicenseSystem(URI baseUri,
            String sessionToken, String systemWWN) throws BaseException {
        return new SystemCreateLicenseDialogDataViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public SystemTunesysViewV1 getDialogDataForTunesys(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemTunesysViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    /** Tunes the system with the thresholds given, the dialog's defaults for those left out. */
    @Override
    public ApplicationTaskResponse startTunesys(URI baseUri, String sessionToken, String systemWWN,
            TunesysWrapper parameters) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.TUNE_SYSTEM);
        // Each threshold is read separately, so a body may give one and leave the other null.
        Integer diskPercent = parameters == null ? null : parameters.getDiskPercent();
        Integer maxTasks = parameters == null ? null : parameters.getMaxTasks();
        return new ApplicationTaskResponse(baseUri, "Tune system " + array.getName(), () -> {
            // Null thresholds fall back to the dialog's constants; a body with diskPercent 5 and
            // no maxTasks tunes with 5 and DEFAULT_MAX_TASKS.
            TPDTuneResult result = array.tune(
                    diskPercent == null ? SystemTunesysViewV1.DEFAULT_DISK_PERCENT : diskPercent,
                    maxTasks == null ? SystemTunesysViewV1.DEFAULT_MAX_TASKS : maxTasks);
            // The message gives the count of disk uids in the tune result and then the uids
            // themselves in list form.
            return "Tuned system " + array.getName() + ": " + result.getDiskUIDs().size()
                    + " disks out of balance " + result.getDiskUIDs();
        });
    }

    @Override
    public SystemUpdateSnapSpaceDialogDataViewV1 getDialogDataForUpdateSnapSpace(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException {
        return new SystemUpdateSnapSpaceDialogDataViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ApplicationTaskResponse updateSnapSpace(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        // Besides the lookup, this action reads no request parameters.
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.SYSTEM_UPDATE_SNAP_SPACE);
        return new ApplicationTaskResponse(baseUri, "Update snapshot space of " + array.getName(),
                () -> "Snapshot space of " + array.getName() + ": " + array.updateSnapSpace() + " MiB");
    }

    @Override
    public DarEncryptionDialogDataViewV1 getDialogDataForDarEncryption(URI baseUri, String sessionToken,
            String systemWWN, TPDOperation operation) throws BaseException {
        return new DarEncryptionDialogDataViewV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN),
                operation);
    }

    @Override
    public ChunkletGridViewV1 getChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // The grid is labelled with the array's WWN and uid, then receives one entry per cage.
        ChunkletGridViewV1 grid = new ChunkletGridViewV1(array.getWwn(), array.getUid());
        // Cages are added in the order the array returns them; an array with no cages yields an
        // empty grid.
        for (TPDCage cage : array.getCages()) {
            addCage(grid, array, cage);
        }
        return grid;
    }

    @Override
    public ChunkletGridViewV1 getChunkletCageGrid(URI baseUri, String sessionToken, String systemWWN,
            String cageName) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // The name must match exactly, and the first match wins; with no match a BaseException
        // with status 404 names the missing cage.
        TPDCage cage = array.getCages().stream().filter(c -> c.getName().equals(cageName)).findFirst()
                .orElseThrow(() -> new BaseException("Cage " + cageName + " not found", 404));
        // The single-cage grid has the same shape as the full one, with one cage in it.
        ChunkletGridViewV1 grid = new ChunkletGridViewV1(array.getWwn(), array.getUid());
        addCage(grid, array, cage);
        return grid;
    }

    private static void addCage(ChunkletGridViewV1 grid, TPDStorageArray array, TPDCage cage) {
        // Chunklets are fetched by cage id but stored in the grid under the cage name.
        grid.addCage(cage.getName(), array.getCageChunklets(cage.getId()));
    }

    /** The system, under it its nodes with their ports and its cages with their disks. */
    @Override
    public DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, Integer childLimit,
            CapacityUnit unit) throws BaseException {
        // Only the base URI is taken from the UriInfo for the lookup.
        TPDStorageArray array = StorageArrays.getArray(uriInfo.getBaseUri(), sessionToken, systemWWN);
        // The root carries the system's uid, name and health, and childLimit is passed to it
        // unchanged.
        DeviceMapIndex index = new DeviceMapIndex("system", array.getUid(), array.getName(),
                OverviewLogicV1.getSystemHealth(array), childLimit);
        for (TPDControllerNode node : array.getNodes()) {
            // Each node becomes a child of the root, labelled by its name and its state.
            DeviceMapIndex nodeIndex = index.addChild("controllernode", node.getUid(), node.getName(), node.getState());
            // Ports come from the node itself, so each port sits under the node that owns it,
            // labelled by its position.
            for (TPDPort port : node.getPorts()) {
                nodeIndex.addChild("port", port.getUid(), port.getPortPos(), port.getReportedState());
            }
        }
        for (TPDCage cage : array.getCages()) {
            DeviceMapIndex cageIndex = index.addChild("cage", cage.getUid(), cage.getName(), cage.getState());
            // The array's full disk list is scanned once per cage and matched by cage id, so the
            // work grows with cages times disks, and a disk whose cage id matches no cage is never
            // listed.
            for (TPDPhysicalDisk disk : array.getDisks()) {
                if (disk.getCageId() == cage.getId()) {
                    // A disk is labelled by its numeric id as text, so disk 7 shows as "7".
                    cageIndex.addChild("physicaldisk", disk.getUid(), String.valueOf(disk.getId()), disk.getState());
                }
            }
        }
        return index;
    }

    @Override
    public SetEkmServersDialogDataV1 getSetEkmServersDialogData(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SetEkmServersDialogDataV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public ApplicationTaskResponse setEkmServers(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<SetEkmServersV1> parameters) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Every level may be missing: a null body or null parsed parameters make both the address
        // list and the port null.
        SetEkmServersV1 servers = parameters == null ? null : parameters.getParameters(SetEkmServersV1.class);
        List<String> addresses = servers == null ? null : servers.getServers();
        Integer port = servers == null ? null : servers.getPort();
        return new ApplicationTaskResponse(baseUri, "Set key servers of " + array.getName(), () -> {
            // The values are passed to setEkmServers as read, nulls included, only when the task
            // runs.
            array.setEkmServers(addresses, port);
            // The list is printed in list form, so two servers show as "[a, b]", and a null list
            // as "null".
            return "Key servers of " + array.getName() + ": " + addresses;
        });
    }

    @Override
    public StringValue checkEkmServers(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        try {
            // The server entries are joined with "; ", so two entries "x" and "y" give "x; y", and
            // an empty list gives an empty string.
            return new StringValue(String.join("; ", array.checkEkmServers()));
        } catch (TPDException e) {
            // A failed check becomes an invalid-action error for CHECK_EKM that carries the
            // exception's message; other exceptions pass through unchanged.
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CHECK_EKM, "InvalidAction.NO_EKM_SERVERS",
                    e.getMessage());
        }
    }
}
