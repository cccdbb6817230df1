/*
 * Serves the system resource for one API version. Every method resolves its storage array through
 * StorageArrays, which applies the session's visibility and, for rename, its permission; it then
 * walks the array's nodes, cages, disks and node components by name or id and wraps what it finds
 * in V1 models. A name or id that matches nothing ends in a 404 from notFound. Capacity history
 * comes from CapacityMetrics, with device types normalized by deviceType, and values splits
 * comma-separated query values; OverviewLogicV1 uses both helpers. Encryption start runs at once
 * and writes the key file, while finish and restore are validated at once and run later as tasks.
 */
package com.hp.tpd.system.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.metrics.CapacityMetrics;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.system.logic.interfaces.SystemLogic;
import com.hp.tpd.system.uiview.logic.util.ControlEncryptionValidator;
import com.hp.tpd.system.web.v1.model.ControlEncryptionV1;
import com.hp.tpd.system.web.v1.model.SoftwareComponentV1;
import com.hp.tpd.system.web.v1.model.SystemServicesV1;
import com.hp.tpd.system.web.v1.model.SystemV1;
import com.hp.tpd.system.web.v1.model.base.FanV1;
import com.hp.tpd.system.web.v1.model.cage.CageV1;
import com.hp.tpd.system.web.v1.model.capacity.CapacityV1;
import com.hp.tpd.system.web.v1.model.capacity.HistoricalCapacitySamplesV1;
import com.hp.tpd.system.web.v1.model.disk.PhysicalDiskV1;
import com.hp.tpd.system.web.v1.model.node.AdapterCardV1;
import com.hp.tpd.system.web.v1.model.node.InternalDriveV1;
import com.hp.tpd.system.web.v1.model.node.MemoryModuleV1;
import com.hp.tpd.system.web.v1.model.node.NodePowerSupplyV1;
import com.hp.tpd.system.web.v1.model.node.NodeV1;
import com.hp.tpd.system.web.v1.model.node.PortV1;
import com.hp.tpd.system.web.v1.model.node.ProcessorV1;
import com.hp.tpd.system.web.v1.wrappers.ControlEncryptionWrapperV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDEncryption;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.node.TPDNodeComponent;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * System logic, API version 1.
 */
public class SystemLogicV1 implements SystemLogic {
    /**
     * Accepted in front of a device type name and stripped by deviceType.
     */
    private static final String DEVICE_TYPE_PREFIX = "DEVICE_TYPE_";

    @Override
    public List<SystemV1> getStorageArrayWrappers(URI baseUri, String sessionToken, Boolean filterBySelected)
            throws BaseException {
        // Every visible array comes first, and the selection only narrows it.
        List<TPDStorageArray> arrays = StorageArrays.getArrays(baseUri, sessionToken);
        // The preference holds WWNs separated by commas.
        String selected = SessionCommunicator.getSession(sessionToken).getPreferences().get("selectedSystems");
        // A null or false filterBySelected, or no stored selection, returns every visible array; a
        // selection of "A, B" keeps arrays A and B.
        if (Boolean.TRUE.equals(filterBySelected) && selected != null) {
            List<String> wwns = values(List.of(selected));
            arrays.removeIf(array -> !wwns.contains(array.getWwn()));
        }
        return arrays.stream().map(SystemV1::new).collect(Collectors.toList());
    }

    @Override
    public SystemV1 getStorageArrayWrapper(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        return new SystemV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public SystemServicesV1 getSystemServicesWrapper(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        return new SystemServicesV1(StorageArrays.getArray(baseUri, sessionToken, systemWWN));
    }

    @Override
    public List<CapacityV1> getCapacityWrappers(URI baseUri, String sessionToken, String systemWWN,
            Boolean thinOnly) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        List<CapacityV1> capacities = new ArrayList<>();
        for (TPDDevType type : TPDDevType.values()) {
            // ALL matches every disk, so the ALL entry covers the whole array.
            Predicate<TPDDevType> ofType = t -> type == TPDDevType.ALL || t == type;
            // A type with no disks gets no entry, while an array with disks always gets ALL; FC
            // and NL disks give FC, NL and ALL in TPDDevType's declaration order.
            if (array.getDisks().stream().anyMatch(disk -> ofType.test(disk.getDeviceType()))) {
                // thinOnly narrows the allocations only; every disk of the type is counted
                // whatever its value.
                capacities.add(new CapacityV1(array.getWwn(), type.name(),
                        array.getDisks().stream().filter(disk -> ofType.test(disk.getDeviceType()))
                                .collect(Collectors.toList()),
                        array.getAllocations().stream().filter(a -> ofType.test(a.getDeviceType())
                                && (!Boolean.TRUE.equals(thinOnly) || a.isThin())).collect(Collectors.toList())));
            }
        }
        // An array with no disks answers an empty list.
        return capacities;
    }

    @Override
    public List<HistoricalCapacitySamplesV1> getHistoricalCapacityWrappers(URI baseUri, String sessionToken,
            String systemWWN, Boolean thinOnly, TimeRange timeRange, List<String> diskTypes) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // A missing range defaults to one day.
        TimeRange range = timeRange == null ? TimeRange.ONE_DAY : timeRange;
        List<String> types = values(diskTypes);
        // When no type is asked for, every type the metrics hold for this system is used, followed
        // by ALL.
        if (types.isEmpty()) {
            types = new ArrayList<>(CapacityMetrics.getDeviceTypes(array.getWwn()));
            types.add(TPDDevType.ALL.name());
        }
        List<HistoricalCapacitySamplesV1> samples = new ArrayList<>();
        for (String type : types) {
            // Each name, whether asked for or taken from the metrics, is normalized, so one
            // unknown name fails the whole request with 400.
            String deviceType = deviceType(type);
            samples.add(new HistoricalCapacitySamplesV1(List.of(array.getWwn()), deviceType, range,
                    CapacityMetrics.getSamples(array.getWwn(), deviceType, range)));
        }
        // One element per type, in the order asked or, by default, the metrics' types and then
        // ALL.
        return samples;
    }

    @Override
    public List<HistoricalCapacitySamplesV1> getAggregatedHistoricalCapacityWrappers(URI baseUri,
            String sessionToken, List<String> systemWWNs, Boolean thinOnly, TimeRange timeRange, String diskType)
            throws BaseException {
        // An empty or missing WWN list means every visible system, and a WWN the session may not
        // see fails the request.
        List<String> wwns = StorageArrays.getArrays(baseUri, sessionToken, values(systemWWNs)).stream()
                .map(TPDStorageArray::getWwn).collect(Collectors.toList());
        TimeRange range = timeRange == null ? TimeRange.ONE_DAY : timeRange;
        String deviceType = deviceType(diskType);
        // A single element, holding the samples of the type over all the WWNs.
        return List.of(new HistoricalCapacitySamplesV1(wwns, deviceType, range,
                CapacityMetrics.getSamples(wwns, deviceType, range)));
    }

    @Override
    public List<PortV1> getSystemPortWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        // Ports are gathered node by node, each tagged with the name of the node it sits on.
        return ports(StorageArrays.getArray(baseUri, sessionToken, systemWWN), port -> true);
    }

    @Override
    public List<PortV1> getSystemHostPortWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        // A port is host facing when its mode is TARGET; a null mode counts as not host facing.
        return ports(StorageArrays.getArray(baseUri, sessionToken, systemWWN),
                port -> "TARGET".equals(port.getMode()));
    }

    @Override
    public List<PortV1> getSystemIscsiPortWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        // Compared by port type alone, whatever the port's mode.
        return ports(StorageArrays.getArray(baseUri, sessionToken, systemWWN),
                port -> port.getType() == TPDPortType.ISCSI);
    }

    @Override
    public void renameStorageArray(URI baseUri, String sessionToken, String systemWWN, String newName)
            throws BaseException {
        // The SYSTEM_MODIFY check runs before rename, so a session without that right changes
        // nothing.
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.SYSTEM_MODIFY);
        try {
            array.rename(newName);
        } catch (TPDException e) {
            // A refusal by the array becomes an invalid action that carries the array's message.
            throw ErrorsUtil.makeInvalidAction("name", "rename", "System.Rename.refused", e.getMessage());
        }
    }

    @Override
    public List<SoftwareComponentV1> getSoftwareComponentWrappers(URI baseUri, String sessionToken,
            String systemWWN) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return array.getSoftwareComponents().stream().map(c -> new SoftwareComponentV1(array.getWwn(), c))
                .collect(Collectors.toList());
    }

    @Override
    public List<NodeV1> getNodeWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return array.getNodes().stream().map(node -> new NodeV1(array.getWwn(), node)).collect(Collectors.toList());
    }

    @Override
    public NodeV1 getNodeWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // node answers 404 for a name not on this array, so a node of another system is never
        // found here.
        return new NodeV1(array.getWwn(), node(array, nodeName));
    }

    @Override
    public List<InternalDriveV1> getInternalDriveWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // nodeName is passed on as given; since it matched a node exactly, it equals that node's
        // name.
        return node(array, nodeName).getInternalDrives().stream()
                .map(drive -> new InternalDriveV1(array.getWwn(), nodeName, drive)).collect(Collectors.toList());
    }

    @Override
    public InternalDriveV1 getInternalDriveWrapper(URI baseUri, String sessionToken, String systemWWN,
            String nodeName, long driveId) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // driveId is compared as text, so 7 matches an id of "7" but not "07".
        return new InternalDriveV1(array.getWwn(), nodeName,
                component(node(array, nodeName).getInternalDrives(), "Internal drive", String.valueOf(driveId)));
    }

    @Override
    public List<ProcessorV1> getProcessorWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return node(array, nodeName).getProcessors().stream()
                .map(processor -> new ProcessorV1(array.getWwn(), nodeName, processor)).collect(Collectors.toList());
    }

    @Override
    public ProcessorV1 getProcessorWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            long processorId) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return new ProcessorV1(array.getWwn(), nodeName,
                component(node(array, nodeName).getProcessors(), "Processor", String.valueOf(processorId)));
    }

    @Override
    public List<MemoryModuleV1> getPhysicalMemoryWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return node(array, nodeName).getMemoryModules().stream()
                .map(module -> new MemoryModuleV1(array.getWwn(), nodeName, module)).collect(Collectors.toList());
    }

    @Override
    public MemoryModuleV1 getPhysicalMemoryWrapper(URI baseUri, String sessionToken, String systemWWN,
            String nodeName, String slotID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // slotID is compared as given, with no conversion.
        return new MemoryModuleV1(array.getWwn(), nodeName,
                component(node(array, nodeName).getMemoryModules(), "Memory module", slotID));
    }

    @Override
    public List<AdapterCardV1> getAdapterCardWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return node(array, nodeName).getAdapterCards().stream()
                .map(card -> new AdapterCardV1(array.getWwn(), nodeName, card)).collect(Collectors.toList());
    }

    @Override
    public AdapterCardV1 getAdapterCardWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            long slot) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return new AdapterCardV1(array.getWwn(), nodeName,
                component(node(array, nodeName).getAdapterCards(), "Adapter card", String.valueOf(slot)));
    }

    @Override
    public List<NodePowerSupplyV1> getPowerSupplyWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return node(array, nodeName).getPowerSupplies().stream()
                .map(supply -> new NodePowerSupplyV1(array.getWwn(), nodeName, supply)).collect(Collectors.toList());
    }

    @Override
    public NodePowerSupplyV1 getPowerSupplyWrapper(URI baseUri, String sessionToken, String systemWWN,
            String nodeName, long psId) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // powerSupply resolves the node before the supply, so a missing node fails before a
        // missing supply.
        return new NodePowerSupplyV1(array.getWwn(), nodeName, powerSupply(array, nodeName, psId));
    }

    @Override
    public List<FanV1> getNodeFanWrappers(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            long psId) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // These are the fans of the supply, not of the node as a whole.
        return powerSupply(array, nodeName, psId).getFans().stream()
                .map(fan -> new FanV1(array.getWwn(), nodeName, fan)).collect(Collectors.toList());
    }

    @Override
    public List<PortV1> getNodePortWrappers(URI baseUri, String sessionToken, String systemWWN, String nodeName)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return node(array, nodeName).getPorts().stream().map(port -> new PortV1(array.getWwn(), nodeName, port))
                .collect(Collectors.toList());
    }

    @Override
    public PortV1 getPortWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // The node is resolved first and the port is looked for only among that node's ports; an
        // unknown node answers 404 for the node, not the port.
        TPDPort port = node(array, nodeName).getPorts().stream().filter(p -> p.getUid().equals(portUID))
                .findFirst().orElseThrow(() -> notFound("Port", portUID));
        return new PortV1(array.getWwn(), nodeName, port);
    }

    @Override
    public List<CageV1> getCageWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return array.getCages().stream().map(cage -> new CageV1(array.getWwn(), cage)).collect(Collectors.toList());
    }

    @Override
    public CageV1 getCageWrapper(URI baseUri, String sessionToken, String systemWWN, String cageName)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Cage names are matched exactly, and the first match wins.
        return new CageV1(array.getWwn(), array.getCages().stream().filter(c -> c.getName().equals(cageName))
                .findFirst().orElseThrow(() -> notFound("Cage", cageName)));
    }

    @Override
    public List<PhysicalDiskV1> getPhysicalDiskWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return array.getDisks().stream().map(disk -> new PhysicalDiskV1(array.getWwn(), disk))
                .collect(Collectors.toList());
    }

    @Override
    public PhysicalDiskV1 getPhysicalDiskWrapper(URI baseUri, String sessionToken, String systemWWN,
            String diskUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Disk UIDs are matched exactly against every disk of the array.
        return new PhysicalDiskV1(array.getWwn(), array.getDisks().stream().filter(d -> d.getUid().equals(diskUID))
                .findFirst().orElseThrow(() -> notFound("Physical disk", diskUID)));
    }

    @Override
    public ControlEncryptionWrapperV1 controlEncryptionStart(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ControlEncryptionV1> actionParams, String operation) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // the resource validates enabling before it calls here
        if (!operation.startsWith("ENABLE")) {
            // Checks the preconditions of the operation's family, and the first problem found is
            // thrown.
            new ControlEncryptionValidator(baseUri, sessionToken, systemWWN, encryptionOperation(operation), false)
                    .throwFirstError();
        }
        // A null actionParams means no password is passed on.
        String password = actionParams == null ? null : actionParams.getValue("password");
        TPDEncryption encryption = array.getEncryption();
        String keyFile;
        try {
            switch (operation) {
                // ENABLE_START and ENABLE_START_EKM differ only in the flag passed to startEnable.
                case "ENABLE_START" -> keyFile = encryption.startEnable(array.getWwn(), false, password);
                case "ENABLE_START_EKM" -> keyFile = encryption.startEnable(array.getWwn(), true, password);
                case "REKEY_START" -> keyFile = encryption.startRekey(array.getWwn(), password);
                case "BACKUP_START" -> keyFile = encryption.startBackup(array.getWwn(), password);
                // Reached by an unknown ENABLE_ name, which skipped validation, or by a known
                // family with a wrong step; REKEY_FINISH passes validation as a rekey and fails
                // here with 400.
                default -> throw new BaseException("Unknown encryption operation " + operation, 400);
            }
        } catch (TPDException e) {
            // The array's refusal becomes an invalid action carrying its message, and no key file
            // has been written yet.
            throw ErrorsUtil.makeInvalidAction("encryption", operation, "System.Encryption.refused", e.getMessage());
        }
        ControlEncryptionWrapperV1 wrapper = new ControlEncryptionWrapperV1();
        wrapper.setSystemWWN(array.getWwn());
        // The key material returned by the start is stored in a file, and only the file's path
        // goes back to the client.
        wrapper.setKeyFile(writeKeyFile(array.getWwn(), keyFile));
        return wrapper;
    }

    @Override
    public ApplicationTaskResponse controlEncryptionFinish(URI baseUri, String sessionToken, String systemWWN,
            String operation) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Validated before the task is made, so a refused finish answers at once instead of
        // failing inside the task.
        new ControlEncryptionValidator(baseUri, sessionToken, systemWWN, encryptionOperation(operation), false)
                .throwFirstError();
        // The step is dropped from the name, so REKEY_FINISH gives REKEY and ENABLE_FINISH_EKM
        // gives ENABLE_EKM; that name is what finish receives.
        String started = operation.replace("_FINISH", "");
        // The lambda runs later as the task; it holds the array resolved here, and its string is
        // the task's result.
        return new ApplicationTaskResponse(baseUri, "Encryption " + started + " on " + array.getName(), () -> {
            array.getEncryption().finish(array.getWwn(), started);
            return "Encryption " + started + " finished on " + array.getName();
        });
    }

    @Override
    public ApplicationTaskResponse controlEncryptionRestore(URI baseUri, String sessionToken, String systemWWN,
            ControlEncryptionWrapperV1 encryptionWrapper) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        new ControlEncryptionValidator(baseUri, sessionToken, systemWWN, TPDOperation.CONTROL_ENCRYPTION_RESTORE,
                false).throwFirstError();
        // The key file and password are read from the wrapper when the task runs, not when it is
        // created.
        return new ApplicationTaskResponse(baseUri, "Restore encryption key store of " + array.getName(), () -> {
            array.getEncryption().restore(array.getWwn(), encryptionWrapper.getKeyFile(),
                    encryptionWrapper.getPassword());
            return "Encryption key store of " + array.getName() + " restored";
        });
    }

    private static TPDOperation encryptionOperation(String operation) throws BaseException {
        // Maps an operation name to its permission family by prefix only, so the START and FINISH
        // steps of a family map alike.
        if (operation.startsWith("ENABLE_")) {
            return TPDOperation.CONTROL_ENCRYPTION_ENABLE;
        } else if (operation.startsWith("REKEY_")) {
            return TPDOperation.CONTROL_ENCRYPTION_REKEY;
        } else if (operation.startsWith("BACKUP_")) {
            return TPDOperation.CONTROL_ENCRYPTION_BACKUP;
        }
        // A name of no known family fails with 400 before anything is done.
        throw new BaseException("Unknown encryption operation " + operation, 400);
    }

    /** Writes the key file where the client can fetch it with the saveFile request; answers its path. */
    private static String writeKeyFile(String systemWWN, String contents) throws BaseException {
        try {
            // createDirectories also succeeds when the folder already exists.
            Path folder = Files.createDirectories(ControlEncryptionValidator.KEY_FILE_FOLDER.toPath());
            // createTempFile picks a unique name, so two starts on one system do not overwrite
            // each other's file.
            Path file = Files.createTempFile(folder, "recovery-" + systemWWN + "-", ".dar");
            // The file is marked for removal when the JVM exits normally.
            file.toFile().deleteOnExit();
            // writeString answers the file's path, which is returned as text.
            return Files.writeString(file, contents).toString();
        } catch (IOException e) {
            // Any IO failure becomes a 500 that carries the cause.
            throw new BaseException("The key file could not be written: " + e.getMessage(), 500, e);
        }
    }

    private static List<PortV1> ports(TPDStorageArray array, Predicate<TPDPort> wanted) {
        List<PortV1> ports = new ArrayList<>();
        for (TPDControllerNode node : array.getNodes()) {
            node.getPorts().stream().filter(wanted).forEach(port -> ports.add(new PortV1(array.getWwn(),
                    node.getName(), port)));
        }
        // Order is node order first, then each node's port order.
        return ports;
    }

    private static TPDControllerNode node(TPDStorageArray array, String nodeName) throws BaseException {
        // Names are matched exactly, and the first node with the name wins.
        return array.getNodes().stream().filter(node -> node.getName().equals(nodeName)).findFirst()
                .orElseThrow(() -> notFound("Node", nodeName));
    }

    private static TPDNodeComponent powerSupply(TPDStorageArray array, String nodeName, long psId)
            throws BaseException {
        return component(node(array, nodeName).getPowerSupplies(), "Power supply", String.valueOf(psId));
    }

    private static TPDNodeComponent component(List<TPDNodeComponent> components, String kind, String id)
            throws BaseException {
        // Shared by every node component lookup; kind only names the thing in the 404 message, as
        // in "Processor 3 not found".
        return components.stream().filter(c -> c.getId().equals(id)).findFirst().orElseThrow(() -> notFound(kind, id));
    }

    private static BaseException notFound(String kind, String id) {
        // Every lookup miss becomes a 404 whose message names the kind and the id.
        return new BaseException(kind + " " + id + " not found", 404);
    }

    /** The device type the metrics know by that name; DEVICE_TYPE_FC and FC are the same. */
    static String deviceType(String name) throws BaseException {
        // Locale.ROOT keeps upper-casing independent of the server locale. "device_type_fc"
        // becomes DEVICE_TYPE_FC here, and then FC once the prefix is stripped.
        String type = name.toUpperCase(Locale.ROOT);
        type = type.startsWith(DEVICE_TYPE_PREFIX) ? type.substring(DEVICE_TYPE_PREFIX.length()) : type;
        try {
            // valueOf checks the name against TPDDevType, and ALL is accepted like any other type.
            return TPDDevType.valueOf(type).name();
        } catch (IllegalArgumentException e) {
            // The extended message carries the name as the client sent it, not the upper-cased
            // one.
            BaseException error = new BaseException("Unknown device type " + name, 400);
            error.setExtendedErrorMessage("System.Capacity.unknownDeviceType", new String[] {name});
            throw error;
        }
    }

    /** The query values, each of which may list several separated by commas. */
    static List<String> values(List<String> query) {
        List<String> values = new ArrayList<>();
        if (query != null) {
            // Null lists and null entries give nothing, values are trimmed and blanks dropped, and
            // duplicates are kept; ["a, b", null, ",c"] gives a, b, c.
            query.stream().filter(Objects::nonNull).forEach(q -> Arrays.stream(q.split(",")).map(String::trim).filter(v -> !v.isEmpty())
                    .forEach(values::add));
        }
        return values;
    }
}
