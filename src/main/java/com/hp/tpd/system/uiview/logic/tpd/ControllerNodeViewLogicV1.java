/*
 * Serves the version-1 controller node views and actions by resolving a storage array from the
 * session and system WWN (or scanning every array the session sees), finding a node by UID, and
 * wrapping them in a view model or an ApplicationTaskResponse. Lookups go through node(), and node
 * parts go through parts() and part(); a missing node or part becomes a 404 BaseException. Part
 * locate and stop-locate requests share locateComponent, which checks NODE_LOCATE, asks
 * hasLocateIndicator whether the part can be located, picks the component whose indicator is
 * driven via locator, and hands off to CageViewLogicV1.locateTask. Every action does its lookups
 * and checks before the task is built, so those failures reach the caller directly and only the
 * node operation itself runs inside the task's lambda.
 */
package com.hp.tpd.system.uiview.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.util.SystemUtils;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.logic.tpd.StorageArrays;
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
import com.hp.tpd.system.uiview.v1.wrappers.node.ResourceUsageViewWrapperV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDComponent;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;
import com.tpd.inform.data.port.TPDPort;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

/**
 * Controller node view logic, API version 1.
 */
public class ControllerNodeViewLogicV1 implements ControllerNodeViewLogic {

    /** A node and the array it belongs to. */
    private record Node(TPDStorageArray array, TPDControllerNode node) {
    }

    /**
     * Gets the array for the session and WWN, then the first node whose UID equals nodeUID exactly
     * (case-sensitive String.equals). A UID that exists only on another array still yields 404
     * here.
     */
    private static Node node(URI baseUri, String sessionToken, String systemWWN, String nodeUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        TPDControllerNode node = array.getNodes().stream().filter(n -> n.getUid().equals(nodeUID)).findFirst()
                .orElseThrow(() -> new BaseException("Controller node " + nodeUID + " not found", 404));
        return new Node(array, node);
    }

    /**
     * Maps a component type to the node's list of that kind. Any type without its own case,
     * INTERNALDRIVE included, falls to the default and gets the internal drives, so a new
     * NodeComponentType value resolves to drives unless a case is added.
     */
    private static List<TPDNodeComponent> parts(TPDControllerNode node, NodeComponentType type) {
        switch (type) {
        case SYSTEMFANS:
            return node.getSystemFans();
        case BATTERY:
            return node.getBatteries();
        case ADAPTERCARDS:
            return node.getAdapterCards();
        case POWERSUPPLY:
            return node.getPowerSupplies();
        default:
            return node.getInternalDrives();
        }
    }

    /**
     * Matches IDs as strings, so numeric IDs must arrive in their decimal form: a psuId of 1 is
     * searched as "1". The 404 message joins the type's label, the ID and the node name.
     */
    private static TPDNodeComponent part(TPDControllerNode node, NodeComponentType type, String id) throws BaseException {
        return parts(node, type).stream().filter(part -> part.getId().equals(id)).findFirst().orElseThrow(
                () -> new BaseException(type.getLabel() + " " + id + " of " + node.getName() + " not found", 404));
    }

    /** The part whose indicator locates the node's part: a tornado supply is located as its enclosure's. */
    private static TPDComponent locator(Node found, NodeComponentType type, TPDNodeComponent part) {
        // Both the stop-locate check (isLocating) and the locate task use this result. For a power
        // supply, the lit state is therefore read from the component PowerSupplyViewV1.locatePart
        // returns, not from the supply itself.
        return type == NodeComponentType.POWERSUPPLY ? PowerSupplyViewV1.locatePart(found.array, found.node, part)
                : part;
    }

    /** Whether the part has a locate indicator, by the rules the resource's locate links follow. */
    private static boolean hasLocateIndicator(TPDStorageArray array, NodeComponentType type, TPDNodeComponent part) {
        // Power supplies are accepted before the model test, so they count as locatable on every
        // model, even those matched by check7or8xxxSystemType.
        if (type == NodeComponentType.POWERSUPPLY) {
            return true;
        }
        String model = array.getModel();
        // On models matched by check7or8xxxSystemType, no part type other than power supplies has
        // an indicator.
        if (SystemUtils.check7or8xxxSystemType(model)) {
            return false;
        }
        switch (type) {
        case ADAPTERCARDS:
            // The card's ID is parsed as its slot number, e.g. "3" becomes 3. An ID that is not a
            // decimal integer throws NumberFormatException here.
            return TPDControllerNode.isSlotLocatable(Integer.parseInt(part.getId()));
        case BATTERY:
            // Only the exact detail state "Not Present" rules a battery out. Any other state,
            // including null, passes because the constant is the receiver of equals.
            return !"Not Present".equals(part.getDetailState());
        // A drive is locatable only when none of the 20xxx, 52xx or 9xxx model checks matches.
        case INTERNALDRIVE:
            // the drive list's rule, the stricter of the two the resource has
            return !SystemUtils.check20xxxSystemType(model) && !SystemUtils.check52xxSystemType(model)
                    && !SystemUtils.check9xxxSystemType(model);
        // System fans, and any type without a case, are locatable once the model test has passed.
        default:
            return true;
        }
    }

    /**
     * A null parameters object (no request body) yields null instead of failing, so callers can
     * treat an absent body as "use defaults". getParameters may itself throw BaseException.
     */
    private static <T> T read(JsonActionParameters<T> parameters, Class<T> type) throws BaseException {
        return parameters == null ? null : parameters.getParameters(type);
    }

    /** The locate time asked for, in minutes; null: until stopped. */
    private static Integer duration(JsonActionParameters<ControllerNodeLocateV1> parameters) throws BaseException {
        // Null comes back both when there is no body and when the body carries no duration. Either
        // way the locate is left to run until stopped.
        ControllerNodeLocateV1 locate = read(parameters, ControllerNodeLocateV1.class);
        return locate == null ? null : locate.getDuration();
    }

    @Override
    public List<ControllerNodeViewV1> getControllerNodes(URI baseUri, String sessionToken, CapacityUnit unit)
            throws BaseException {
        // Covers every array the session can see, keeping each array's node order, one array after
        // another. No arrays gives an empty list, not an error.
        List<ControllerNodeViewV1> views = new ArrayList<>();
        for (TPDStorageArray array : StorageArrays.getArrays(baseUri, sessionToken)) {
            array.getNodes().forEach(node -> views.add(new ControllerNodeViewV1(array, node)));
        }
        return views;
    }

    @Override
    public List<ControllerNodeViewV1> getControllerNodes(URI baseUri, String sessionToken, String systemWWN,
            CapacityUnit unit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Nodes of one array only. An array with no nodes gives an empty list.
        return array.getNodes().stream().map(node -> new ControllerNodeViewV1(array, node)).collect(Collectors.toList());
    }

    @Override
    public ControllerNodeViewV1 getControllerNode(URI baseUri, String sessionToken, String nodeUID, CapacityUnit unit)
            throws BaseException {
        // Without a WWN, the first node in array iteration order whose UID matches wins. The 404
        // is thrown only after every array has been scanned.
        for (TPDStorageArray array : StorageArrays.getArrays(baseUri, sessionToken)) {
            for (TPDControllerNode node : array.getNodes()) {
                if (node.getUid().equals(nodeUID)) {
                    return new ControllerNodeViewV1(array, node);
                }
            }
        }
        throw new BaseException("Controller node " + nodeUID + " not found", 404);
    }

    @Override
    public ControllerNodeViewV1 getControllerNode(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return new ControllerNodeViewV1(found.array, found.node);
    }

    /** The nodes with a port through which the host is seen; 404 when no port sees it. */
    @Override
    public List<ControllerNodeViewV1> getHostControllerNodes(URI baseUri, String sessionToken, String systemWWN,
            String hostUID, CapacityUnit unit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // A node qualifies when any host reached through any of its ports has the UID. Each node
        // is tested once, so it appears at most once even if several ports see the host.
        List<ControllerNodeViewV1> views = array.getNodes().stream()
                .filter(node -> node.getPorts().stream().flatMap(port -> port.getHosts().stream())
                        .anyMatch(host -> host.getUid().equals(hostUID)))
                .map(node -> new ControllerNodeViewV1(array, node)).collect(Collectors.toList());
        // An unknown host and a host no port reaches give the same 404.
        if (views.isEmpty()) {
            throw new BaseException("Host " + hostUID + " not found", 404);
        }
        return views;
    }

    @Override
    public ControllerNodeOverviewViewV1 getControllerNodeOverview(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return new ControllerNodeOverviewViewV1(found.array, found.node, unit);
    }

    /** Only the node layouts of the 7/8000 and 20000 series are drawn. */
    @Override
    public ControllerNodesSchematicViewV1 getControllerNodesSchematic(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        String type = found.array.getModel();
        // Other models still get a schematic view, with drawn set to false, rather than an error.
        boolean drawn = SystemUtils.check7or8xxxSystemType(type) || SystemUtils.check20xxxSystemType(type);
        return new ControllerNodesSchematicViewV1(found.array, found.node, drawn);
    }

    @Override
    public List<ResourceUsageViewWrapperV1> getResourcesForSingleNode(URI requestUri, String sessionToken,
            String systemWWN, String nodeUID, CapacityUnit unit) throws BaseException {
        TPDControllerNode node = node(requestUri, sessionToken, systemWWN, nodeUID).node;
        // Total memory is the sum of the module sizes, e.g. two 16384 MiB modules give 32768 MiB.
        // This is converted with the same unit as the used figure so the two compare directly. No
        // modules gives 0.
        long memoryMiB = node.getMemoryModules().stream().mapToLong(TPDNodeComponent::getSizeMiB).sum();
        // Entries come in the order cpu, memory, cache. CPU is a percentage against a fixed
        // maximum of 100 with unit "%". Memory and cache carry unit.name() as their unit.
        return List.of(new ResourceUsageViewWrapperV1("cpu", node.getCpuBusyPercent(), 100, "%"),
                new ResourceUsageViewWrapperV1("memory", unit.fromMiB(node.getMemoryUsedMiB()), unit.fromMiB(memoryMiB),
                        unit.name()),
                new ResourceUsageViewWrapperV1("cache", unit.fromMiB(node.getCacheUsedMiB()),
                        unit.fromMiB(node.getCacheTotalMiB()), unit.name()));
    }

    /** The node, its adapter cards, and under each card its ports. */
    @Override
    public DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String nodeUID,
            Integer childLimit, CapacityUnit unit) throws BaseException {
        // The request's base URI plays the role baseUri has in the other methods.
        TPDControllerNode node = node(uriInfo.getBaseUri(), sessionToken, systemWWN, nodeUID).node;
        // childLimit is handed to the index unchanged; how it caps children is up to
        // DeviceMapIndex.
        DeviceMapIndex index = new DeviceMapIndex("controllernode", node.getUid(), node.getName(), node.getState(),
                childLimit);
        for (TPDNodeComponent card : node.getAdapterCards()) {
            DeviceMapIndex cardIndex = index.addChild("adaptercard", card.getId(), card.getModel(), card.getState());
            // Each card scans all of the node's ports, so the work is cards × ports. A port joins
            // a card when its slot in decimal equals the card ID (slot 2 matches card "2"). Ports
            // whose slot matches no card are left out of the index.
            for (TPDPort port : node.getPorts()) {
                if (String.valueOf(port.getSlot()).equals(card.getId())) {
                    cardIndex.addChild("port", port.getUid(), port.getPortPos(), port.getState());
                }
            }
        }
        return index;
    }

    @Override
    public List<AdapterCardViewV1> getAdapterCards(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return found.node.getAdapterCards().stream().map(card -> new AdapterCardViewV1(found.array, found.node, card))
                .collect(Collectors.toList());
    }

    @Override
    public AdapterCardViewV1 getAdapterCard(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit, String slot) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        // Unlike the other single-part getters, which go through part() and throw 404, this
        // returns null when no card has the slot.
        return found.node.getAdapterCards().stream().filter(card -> card.getId().equals(slot)).findFirst()
                .map(card -> new AdapterCardViewV1(found.array, found.node, card)).orElse(null);
    }

    @Override
    public List<MicroControllerViewV1> getMicroControllers(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return found.node.getMicroControllers().stream()
                .map(mcu -> new MicroControllerViewV1(found.array, found.node, mcu)).collect(Collectors.toList());
    }

    @Override
    public List<PowerSupplyViewV1> getPowerSupplies(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return found.node.getPowerSupplies().stream()
                .map(psu -> new PowerSupplyViewV1(found.array, found.node, psu)).collect(Collectors.toList());
    }

    @Override
    public PowerSupplyViewV1 getPowerSupply(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit, long psuId) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        // The numeric ID is turned into its decimal string because part() compares IDs as strings.
        TPDNodeComponent psu = part(found.node, NodeComponentType.POWERSUPPLY, String.valueOf(psuId));
        return new PowerSupplyViewV1(found.array, found.node, psu);
    }

    @Override
    public List<SystemFanViewV1> getSystemFans(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return found.node.getSystemFans().stream().map(fan -> new SystemFanViewV1(found.array, found.node, fan))
                .collect(Collectors.toList());
    }

    @Override
    public SystemFanViewV1 getSystemFan(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit, String fanUid) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        // The fan UID is matched against the component's getId, like every other part lookup.
        return new SystemFanViewV1(found.array, found.node, part(found.node, NodeComponentType.SYSTEMFANS, fanUid));
    }

    @Override
    public List<InternalDriveViewV1> getInternalDrives(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return found.node.getInternalDrives().stream()
                .map(drive -> new InternalDriveViewV1(found.array, found.node, drive, unit)).collect(Collectors.toList());
    }

    @Override
    public InternalDriveViewV1 getInternalDrive(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit, long iduId) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        // Same string conversion as for power supplies: iduId 4 is looked up as "4".
        TPDNodeComponent drive = part(found.node, NodeComponentType.INTERNALDRIVE, String.valueOf(iduId));
        return new InternalDriveViewV1(found.array, found.node, drive, unit);
    }

    @Override
    public List<BatteryViewV1> getBatteries(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return found.node.getBatteries().stream().map(battery -> new BatteryViewV1(found.array, found.node, battery))
                .collect(Collectors.toList());
    }

    @Override
    public BatteryViewV1 getBattery(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit, String uid) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return new BatteryViewV1(found.array, found.node, part(found.node, NodeComponentType.BATTERY, uid));
    }

    @Override
    public CtrlNodeComponentLocateDialogDataViewV1 getDialogDataForLocateCtrlNodeComponent(URI baseUri,
            String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit, String componentId,
            NodeComponentType type) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        TPDNodeComponent part = part(found.node, type, componentId);
        // The dialog gets both the part and the component that carries its indicator. The two
        // differ only for power supplies.
        return new CtrlNodeComponentLocateDialogDataViewV1(found.array, found.node, part, locator(found, type, part),
                type);
    }

    @Override
    public CtrlNodeComponentStopLocateDialogDataViewV1 getDialogDataForStopLocateCtrlNodeComponent(URI baseUri,
            String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit, String componentId,
            NodeComponentType type) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        TPDNodeComponent part = part(found.node, type, componentId);
        return new CtrlNodeComponentStopLocateDialogDataViewV1(found.array, found.node, part,
                locator(found, type, part), type);
    }

    /**
     * Starts (with the parameters' duration) or stops locating a part of a node, as a task; 400 when the part has no
     * locate indicator, or on a stop when none is lit.
     */
    private static ApplicationTaskResponse locateComponent(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, NodeComponentType type, String componentId,
            JsonActionParameters<ControllerNodeLocateV1> parameters, boolean start) throws BaseException {
        // Checks run in a fixed order: node lookup (404), permission, part lookup (404), indicator
        // support (400), and for a stop the lit check (400). Only then is the task built. The
        // permission check uses the WWN reported by the array, not the raw path value.
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, found.array.getWwn(), null, null,
                TPDOperation.NODE_LOCATE);
        TPDNodeComponent component = part(found.node, type, componentId);
        // The name is the type label, the ID and the node name. It is used in both the error and
        // the task messages.
        String name = type.getLabel() + " " + componentId + " of " + found.node.getName();
        if (!hasLocateIndicator(found.array, type, component)) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.NODE_LOCATE,
                    "InvalidAction.LOCATE_NOT_SUPPORTED", name);
        }
        TPDComponent part = locator(found, type, component);
        // A stop needs the locating component's indicator to be lit. A start is not refused when
        // it is already lit.
        if (!start && !part.isLocating()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.NODE_LOCATE, "InvalidAction.NO_ACTIVE_LOCATE",
                    name);
        }
        // Stop callers pass null parameters, so the duration here is null for every stop.
        return CageViewLogicV1.locateTask(baseUri, name, part, start, duration(parameters));
    }

    @Override
    public ApplicationTaskResponse locateBattery(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String uid)
            throws BaseException {
        // Each start entry point fixes only the component type and passes start=true. The path's
        // ID is matched by part() for that type.
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.BATTERY, uid, parameters,
                true);
    }

    @Override
    public ApplicationTaskResponse locateSystemFan(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String uid)
            throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.SYSTEMFANS, uid, parameters,
                true);
    }

    @Override
    public ApplicationTaskResponse locateAdapterCard(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String slot)
            throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.ADAPTERCARDS, slot,
                parameters, true);
    }

    @Override
    public ApplicationTaskResponse locatePowerSupply(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String uid)
            throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.POWERSUPPLY, uid,
                parameters, true);
    }

    @Override
    public ApplicationTaskResponse locateInternalDrive(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit,
            String uid) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.INTERNALDRIVE, uid,
                parameters, true);
    }

    @Override
    public ApplicationTaskResponse stopLocateBattery(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit, String uid) throws BaseException {
        // Each stop entry point passes no parameters and start=false, so it goes through the "no
        // active locate" check.
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.BATTERY, uid, null, false);
    }

    @Override
    public ApplicationTaskResponse stopLocateSystemFan(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, URI absolutePath, CapacityUnit unit, String uid) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.SYSTEMFANS, uid, null,
                false);
    }

    @Override
    public ApplicationTaskResponse stopLocateAdapterCard(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, URI absolutePath, CapacityUnit unit, String slot) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.ADAPTERCARDS, slot, null,
                false);
    }

    @Override
    public ApplicationTaskResponse stopLocatePowerSupply(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, URI absolutePath, CapacityUnit unit, String uid) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.POWERSUPPLY, uid, null,
                false);
    }

    @Override
    public ApplicationTaskResponse stopLocateInternalDrive(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, URI absolutePath, CapacityUnit unit, String uid) throws BaseException {
        return locateComponent(baseUri, sessionToken, systemWWN, nodeUID, NodeComponentType.INTERNALDRIVE, uid, null,
                false);
    }

    @Override
    public CtrlNodeLocateDialogDataViewV1 getDialogDataForLocateCtrlNode(URI baseUri, String sessionToken,
            String systemWWN, String nodeUID, CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return new CtrlNodeLocateDialogDataViewV1(found.array, found.node);
    }

    @Override
    public CtrlNodeStopLocateDialogDataViewV1 getDialogDataForStopLocateCtrlNode(URI baseUri, String sessionToken,
            String systemWWN, String nodeUID, CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return new CtrlNodeStopLocateDialogDataViewV1(found.array, found.node);
    }

    @Override
    public ApplicationTaskResponse locateCtrlNode(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit)
            throws BaseException {
        // The node itself is located with no indicator-support check, unlike its parts.
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, found.array.getWwn(), null, null,
                TPDOperation.NODE_LOCATE);
        // The duration is read before the task is built, so a malformed body fails the request
        // rather than the task, and the lambda captures a fixed value.
        Integer minutes = duration(parameters);
        return new ApplicationTaskResponse(baseUri, "Start locating " + found.node.getName(), () -> {
            found.node.locate(minutes);
            return "Locating " + found.node.getName();
        });
    }

    @Override
    public ApplicationTaskResponse stopLocateCtrlNode(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, found.array.getWwn(), null, null,
                TPDOperation.NODE_LOCATE);
        // Stopping a node whose indicator is not lit is refused as an invalid action, before any
        // task is created.
        if (!found.node.isLocating()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.NODE_LOCATE, "InvalidAction.NO_ACTIVE_LOCATE",
                    found.node.getName());
        }
        return new ApplicationTaskResponse(baseUri, "Stop locating " + found.node.getName(), () -> {
            found.node.stopLocate();
            return "Stopped locating " + found.node.getName();
        });
    }

    @Override
    public NodeBatteryLogViewV1 showNodeBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        return new NodeBatteryLogViewV1(found.array, found.node);
    }

    @Override
    public void getDialogDataForShowNodeBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException {
        // Only confirms that the node exists, giving 404 otherwise; the lookup result is
        // discarded.
        node(baseUri, sessionToken, systemWWN, nodeUID);
    }

    @Override
    public ApplicationTaskResponse resetBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException {
        // The permission and node checks run before the task is built. Only the reset itself runs
        // inside the lambda.
        TPDControllerNode node = batteryModifiableNode(baseUri, sessionToken, systemWWN, nodeUID);
        return new ApplicationTaskResponse(baseUri, "Reset the battery log of " + node.getName(), () -> {
            node.resetBatteryLog();
            return "Battery log of " + node.getName() + " reset";
        });
    }

    @Override
    public void getDialogDataForResetBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException {
        // The dialog runs the same lookup and permission check as the reset, so the dialog and the
        // action fail alike.
        batteryModifiableNode(baseUri, sessionToken, systemWWN, nodeUID);
    }

    /** The node; 403 without NODE_BATT_MODIFY on its system. */
    private static TPDControllerNode batteryModifiableNode(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID) throws BaseException {
        Node found = node(baseUri, sessionToken, systemWWN, nodeUID);
        // Checked against the WWN the array reports for itself, as in the locate paths.
        SessionCommunicator.checkUserPermissions(baseUri, sessionToken, found.array.getWwn(), null, null,
                TPDOperation.NODE_BATT_MODIFY);
        return found.node;
    }

    /** Reboots or shuts down the named nodes of the system; only an admin session may. */
    @Override
    public ApplicationTaskResponse rebootShutdownControllerNode(URI baseUri, String sessionToken,
            JsonActionParameters<ControllerNodeRebootShutdownViewV1> parameters, String systemWWN) throws BaseException {
        // The array is resolved first, so a bad WWN fails before the admin test, and the array's
        // name is available for the forbidden error.
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        if (!SessionCommunicator.isAdminSession(baseUri, sessionToken)) {
            throw ErrorsUtil.makeObjectForbidden("system", array.getName());
        }
        ControllerNodeRebootShutdownViewV1 request = read(parameters, ControllerNodeRebootShutdownViewV1.class);
        String action = request == null ? null : request.getAction();
        // The action is matched case-insensitively: "Reboot" and "SHUTDOWN" both pass. A missing
        // body gives a null action and a 400 ending in "not null".
        boolean shutdown = "shutdown".equalsIgnoreCase(action);
        if (!shutdown && !"reboot".equalsIgnoreCase(action)) {
            throw new BaseException("The action must be reboot or shutdown, not " + action, 400);
        }
        // request cannot be null here, because a null request leaves action null and the check
        // above has already thrown.
        if (request.getNodeUIDs() == null || request.getNodeUIDs().isEmpty()) {
            throw new BaseException("No controller node named", 400);
        }
        List<TPDControllerNode> nodes = new ArrayList<>();
        // Every UID is resolved before the task exists, so one unknown UID fails with 404 and no
        // node is touched. Duplicates are kept, so a UID listed twice is acted on twice.
        for (String nodeUID : request.getNodeUIDs()) {
            nodes.add(node(baseUri, sessionToken, systemWWN, nodeUID).node);
        }
        // The names are joined for the messages, e.g. "node0, node1".
        String names = nodes.stream().map(TPDControllerNode::getName).collect(Collectors.joining(", "));
        return new ApplicationTaskResponse(baseUri, (shutdown ? "Shut down " : "Reboot ") + names, () -> {
            // Nodes are handled in request order. An exception from one node ends the loop, so the
            // nodes after it are not handled.
            for (TPDControllerNode node : nodes) {
                if (shutdown) {
                    node.shutdown();
                } else {
                    node.reboot();
                }
            }
            return (shutdown ? "Shut down " : "Rebooted ") + names;
        });
    }
}
