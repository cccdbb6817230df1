/*
 * Declares the operations of the system service: listing and reading the session's storage systems
 * and their parts, capacity figures and history, renaming a system, and the encryption operations.
 * Every method takes the request's base URI and session token, and systemWWN names one system.
 * Parts below a node are reached through the system WWN and then the node name. Encryption is
 * split into a start that answers at once, and a finish or restore that answers with a task.
 */
package com.hp.tpd.system.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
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

import java.net.URI;
import java.util.List;

/**
 * Logic behind the system service.
 */
public interface SystemLogic {

    /** The session's systems; with filterBySelected, only those the session has selected (if it has). */
    List<SystemV1> getStorageArrayWrappers(URI baseUri, String sessionToken, Boolean filterBySelected)
            throws BaseException;

    /**
     * One system by WWN, among those the session may see.
     */
    SystemV1 getStorageArrayWrapper(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * The services of one system, which is found as getStorageArrayWrapper finds it.
     */
    SystemServicesV1 getSystemServicesWrapper(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /** Capacity per device type and of all types; with thinOnly, only thin volumes are counted. */
    List<CapacityV1> getCapacityWrappers(URI baseUri, String sessionToken, String systemWWN, Boolean thinOnly)
            throws BaseException;

    /** Capacity samples of one system, one element per device type asked for (all types by default). */
    List<HistoricalCapacitySamplesV1> getHistoricalCapacityWrappers(URI baseUri, String sessionToken,
            String systemWWN, Boolean thinOnly, TimeRange timeRange, List<String> diskTypes) throws BaseException;

    /** Capacity samples of a device type summed over the systems (all the session's by default). */
    List<HistoricalCapacitySamplesV1> getAggregatedHistoricalCapacityWrappers(URI baseUri, String sessionToken,
            List<String> systemWWNs, Boolean thinOnly, TimeRange timeRange, String diskType) throws BaseException;

    /**
     * Every port of the system, gathered from all its nodes.
     */
    List<PortV1> getSystemPortWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /** The host facing ports of a system. */
    List<PortV1> getSystemHostPortWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * The iSCSI ports of the system, gathered from all its nodes whatever their mode.
     */
    List<PortV1> getSystemIscsiPortWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * Renames the system; the session needs the right to modify it, and a name the array refuses
     * fails the call.
     */
    void renameStorageArray(URI baseUri, String sessionToken, String systemWWN, String newName)
            throws BaseException;

    /**
     * The software components the system reports, each tagged with the system WWN.
     */
    List<SoftwareComponentV1> getSoftwareComponentWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * The controller nodes of a system; nodeName in the methods below names one of them exactly.
     */
    List<NodeV1> getNodeWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * One node by its exact name; a name not on this system is not found.
     */
    NodeV1 getNodeWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName)
            throws BaseException;

    /**
     * The internal drives of one node.
     */
    List<InternalDriveV1> getInternalDriveWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException;

    /**
     * driveId, like processorId, slot and psId below, is matched as text against the component id,
     * so 7 finds "7" but not "07".
     */
    InternalDriveV1 getInternalDriveWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            long driveId) throws BaseException;

    List<ProcessorV1> getProcessorWrappers(URI baseUri, String sessionToken, String systemWWN, String nodeName)
            throws BaseException;

    ProcessorV1 getProcessorWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            long processorId) throws BaseException;

    /**
     * The memory modules of one node.
     */
    List<MemoryModuleV1> getPhysicalMemoryWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException;

    /**
     * slotID is matched exactly as given, with no number conversion.
     */
    MemoryModuleV1 getPhysicalMemoryWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            String slotID) throws BaseException;

    List<AdapterCardV1> getAdapterCardWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException;

    AdapterCardV1 getAdapterCardWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            long slot) throws BaseException;

    /**
     * The power supplies of one node.
     */
    List<NodePowerSupplyV1> getPowerSupplyWrappers(URI baseUri, String sessionToken, String systemWWN,
            String nodeName) throws BaseException;

    NodePowerSupplyV1 getPowerSupplyWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName,
            long psId) throws BaseException;

    /**
     * The fans of the power supply psId of a node, not the fans of the node as a whole.
     */
    List<FanV1> getNodeFanWrappers(URI baseUri, String sessionToken, String systemWWN, String nodeName, long psId)
            throws BaseException;

    /**
     * The ports of one node only.
     */
    List<PortV1> getNodePortWrappers(URI baseUri, String sessionToken, String systemWWN, String nodeName)
            throws BaseException;

    /**
     * One port of the node by its exact UID; a port of another node is not found.
     */
    PortV1 getPortWrapper(URI baseUri, String sessionToken, String systemWWN, String nodeName, String portUID)
            throws BaseException;

    /**
     * The cages of a system.
     */
    List<CageV1> getCageWrappers(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /**
     * One cage by its exact name.
     */
    CageV1 getCageWrapper(URI baseUri, String sessionToken, String systemWWN, String cageName)
            throws BaseException;

    /**
     * The physical disks of a system.
     */
    List<PhysicalDiskV1> getPhysicalDiskWrappers(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /**
     * One physical disk by its exact UID.
     */
    PhysicalDiskV1 getPhysicalDiskWrapper(URI baseUri, String sessionToken, String systemWWN, String diskUID)
            throws BaseException;

    /**
     * Starts an encryption operation (ENABLE_START, ENABLE_START_EKM, REKEY_START or BACKUP_START);
     * the answer carries the path of the key file written.
     */
    ControlEncryptionWrapperV1 controlEncryptionStart(URI baseUri, String sessionToken, String systemWWN,
            JsonActionParameters<ControlEncryptionV1> actionParams, String operation) throws BaseException;

    /** Finishes a started operation (ENABLE_FINISH, ENABLE_FINISH_EKM, REKEY_FINISH or BACKUP_FINISH), as a task. */
    ApplicationTaskResponse controlEncryptionFinish(URI baseUri, String sessionToken, String systemWWN,
            String operation) throws BaseException;

    /** Restores the encryption key store from the wrapper's key file and password, as a task. */
    ApplicationTaskResponse controlEncryptionRestore(URI baseUri, String sessionToken, String systemWWN,
            ControlEncryptionWrapperV1 encryptionWrapper) throws BaseException;
}
