/*
 * Declares what a controller node view service calls on. It covers node lists and single nodes,
 * their overview, schematic, resource usage and device map, and the node's parts: adapter cards,
 * microcontrollers, power supplies, fans, internal drives and batteries. It also covers locate
 * dialogs and actions, the battery log, and reboot or shutdown. Calls take a URI and a session
 * token, then mostly a system WWN and node UID. Locate actions take their settings as
 * JsonActionParameters around a ControllerNodeLocateV1 plus an absolutePath URI, and return an
 * ApplicationTaskResponse; their stop counterparts drop the parameters but keep absolutePath.
 * Failures surface as BaseException.
 */
package com.hp.tpd.system.uiview.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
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

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Logic behind the controller node view service.
 */
public interface ControllerNodeViewLogic {

    /**
     * Nodes of every system visible to the session; the next overload limits the list to one
     * system.
     */
    List<ControllerNodeViewV1> getControllerNodes(URI baseUri, String sessionToken, CapacityUnit unit) throws BaseException;

    List<ControllerNodeViewV1> getControllerNodes(URI baseUri, String sessionToken, String systemWWN, CapacityUnit unit)
            throws BaseException;

    /**
     * Looks a node up by UID alone, with no system WWN; the overload after it adds the WWN.
     */
    ControllerNodeViewV1 getControllerNode(URI baseUri, String sessionToken, String nodeUID, CapacityUnit unit)
            throws BaseException;

    ControllerNodeViewV1 getControllerNode(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Nodes linked to the host given by hostUID on one system, returned in the same view type as
     * the plain node lists.
     */
    List<ControllerNodeViewV1> getHostControllerNodes(URI baseUri, String sessionToken, String systemWWN, String hostUID,
            CapacityUnit unit) throws BaseException;

    ControllerNodeOverviewViewV1 getControllerNodeOverview(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException;

    ControllerNodesSchematicViewV1 getControllerNodesSchematic(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException;

    /**
     * Takes the request URI rather than a base URI, and returns a list of resource usage wrappers
     * for the one node given.
     */
    List<ResourceUsageViewWrapperV1> getResourcesForSingleNode(URI requestUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException;

    /**
     * Works from the request's UriInfo rather than a plain URI, and takes a childLimit alongside
     * the unit, as the cage map index does.
     */
    DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String nodeUID, Integer childLimit,
            CapacityUnit unit) throws BaseException;

    /**
     * Adapter cards are addressed by slot, not by UID, both in getAdapterCard and in the locate
     * and stop-locate actions.
     */
    List<AdapterCardViewV1> getAdapterCards(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException;

    /** The card in the slot, or null when there is none. */
    AdapterCardViewV1 getAdapterCard(URI baseUri, String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit,
            String slot) throws BaseException;

    /**
     * Microcontrollers come only as a list; this interface has no single getter or locate action
     * for them.
     */
    List<MicroControllerViewV1> getMicroControllers(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException;

    List<PowerSupplyViewV1> getPowerSupplies(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Picks a power supply by a numeric psuId, while locatePowerSupply and stopLocatePowerSupply
     * take its id as a String uid, so callers convert between the two forms.
     */
    PowerSupplyViewV1 getPowerSupply(URI baseUri, String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit,
            long psuId) throws BaseException;

    List<SystemFanViewV1> getSystemFans(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Fans are picked by a String fanUid, the same form as the uid taken by the fan locate
     * actions.
     */
    SystemFanViewV1 getSystemFan(URI baseUri, String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit,
            String fanUid) throws BaseException;

    List<InternalDriveViewV1> getInternalDrives(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit) throws BaseException;

    /**
     * Internal drives, like power supplies, are read by a numeric iduId but located by a String
     * uid.
     */
    InternalDriveViewV1 getInternalDrive(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            CapacityUnit unit, long iduId) throws BaseException;

    List<BatteryViewV1> getBatteries(URI baseUri, String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit)
            throws BaseException;

    /**
     * Batteries are read by a String uid, the same form the battery locate actions take.
     */
    BatteryViewV1 getBattery(URI baseUri, String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit,
            String uid) throws BaseException;

    /**
     * A single dialog-data method covers every node part; NodeComponentType tells which kind
     * componentId names, whereas each part has its own locate and stop-locate action below.
     */
    CtrlNodeComponentLocateDialogDataViewV1 getDialogDataForLocateCtrlNodeComponent(URI baseUri, String sessionToken,
            String systemWWN, String nodeUID, CapacityUnit unit, String componentId, NodeComponentType type)
            throws BaseException;

    /**
     * Stop-locate counterpart, keyed the same way by componentId and type.
     */
    CtrlNodeComponentStopLocateDialogDataViewV1 getDialogDataForStopLocateCtrlNodeComponent(URI baseUri,
            String sessionToken, String systemWWN, String nodeUID, CapacityUnit unit, String componentId,
            NodeComponentType type) throws BaseException;

    /**
     * Starts locating one battery; the settings come in the ControllerNodeLocateV1 wrapped by
     * JsonActionParameters, and uid selects the battery.
     */
    ApplicationTaskResponse locateBattery(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String uid)
            throws BaseException;

    ApplicationTaskResponse locateSystemFan(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String uid)
            throws BaseException;

    ApplicationTaskResponse locateAdapterCard(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String slot)
            throws BaseException;

    ApplicationTaskResponse locatePowerSupply(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String uid)
            throws BaseException;

    ApplicationTaskResponse locateInternalDrive(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit, String uid)
            throws BaseException;

    /**
     * The stop actions mirror the locate actions one for one but carry no parameters, only
     * absolutePath, the unit and the part key.
     */
    ApplicationTaskResponse stopLocateBattery(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit, String uid) throws BaseException;

    ApplicationTaskResponse stopLocateSystemFan(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit, String uid) throws BaseException;

    ApplicationTaskResponse stopLocateAdapterCard(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit, String slot) throws BaseException;

    ApplicationTaskResponse stopLocatePowerSupply(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit, String uid) throws BaseException;

    ApplicationTaskResponse stopLocateInternalDrive(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit, String uid) throws BaseException;

    /**
     * Dialog data for locating the whole node rather than one of its parts; locateCtrlNode and
     * stopLocateCtrlNode carry out the action.
     */
    CtrlNodeLocateDialogDataViewV1 getDialogDataForLocateCtrlNode(URI baseUri, String sessionToken, String systemWWN,
            String nodeUID, CapacityUnit unit) throws BaseException;

    CtrlNodeStopLocateDialogDataViewV1 getDialogDataForStopLocateCtrlNode(URI baseUri, String sessionToken,
            String systemWWN, String nodeUID, CapacityUnit unit) throws BaseException;

    ApplicationTaskResponse locateCtrlNode(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            JsonActionParameters<ControllerNodeLocateV1> parameters, URI absolutePath, CapacityUnit unit)
            throws BaseException;

    ApplicationTaskResponse stopLocateCtrlNode(URI baseUri, String sessionToken, String systemWWN, String nodeUID,
            URI absolutePath, CapacityUnit unit) throws BaseException;

    /**
     * Reads the battery log of one node; unlike most read methods here it takes no CapacityUnit.
     */
    NodeBatteryLogViewV1 showNodeBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException;

    /**
     * Returns void, so it gives its result only by completing normally or by throwing
     * BaseException.
     */
    void getDialogDataForShowNodeBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException;

    /**
     * Resets the node's battery log as a task; its dialog-data method,
     * getDialogDataForResetBatteryLog, likewise returns void.
     */
    ApplicationTaskResponse resetBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException;

    void getDialogDataForResetBatteryLog(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException;

    /**
     * Takes no node UID and puts systemWWN after the parameters, unlike every other method here,
     * so check the argument order when calling it.
     */
    ApplicationTaskResponse rebootShutdownControllerNode(URI baseUri, String sessionToken,
            JsonActionParameters<ControllerNodeRebootShutdownViewV1> parameters, String systemWWN) throws BaseException;
}
