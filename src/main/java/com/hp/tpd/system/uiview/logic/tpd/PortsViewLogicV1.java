/*
 * Answers the port views and port actions for the arrays a session can reach. Almost every method
 * looks the array up first, naming a TPDOperation when the call changes something, and then finds
 * the port by UID with a 404 when it is absent. The typed, fcPort and fcPortOf helpers narrow the
 * port to the kind an action needs. Changes are returned as ApplicationTaskResponse objects whose
 * lambdas call the port later, after all argument checks have run. FC configuration shares one
 * chain: resolve the mode, build warnings, and fall back to the port's present values for absent
 * fields. The void dialog-data methods only repeat the lookups, so they succeed or throw without
 * returning data.
 */
package com.hp.tpd.system.uiview.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.base.LabelPortWrapper;
import com.hp.tpd.share.web.wrappers.base.PingPortWrapper;
import com.hp.tpd.share.web.wrappers.base.SetPortStateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.logic.tpd.StorageArrays;
import com.hp.tpd.system.uiview.logic.interfaces.PortsViewLogic;
import com.hp.tpd.system.uiview.v1.model.ports.FCISCSIPortConfigV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigDependFieldsDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigDialogDataCheckViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.FCPortConfigV1;
import com.hp.tpd.system.uiview.v1.model.ports.ISCSIPortConfigDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.ISCSISessionViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortHostViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortLabelDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortLocateV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortPingDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortStopLocateDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortThroughputStatsViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsGridViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.PortsViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.RCIPPortConfigDialogDataViewV1;
import com.hp.tpd.system.uiview.v1.model.ports.RCIPPortConfigV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.node.TPDControllerNode;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortConfigMode;
import com.tpd.inform.data.port.TPDPortType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

/**
 * Ports view logic, API version 1.
 */
public class PortsViewLogicV1 implements PortsViewLogic {
    /**
     * Number of echo requests a ping sends when the request gives no count.
     */
    private static final int PING_COUNT = 3;

    @Override
    public List<PortsGridViewV1> getPorts(URI baseUri, String sessionToken) throws BaseException {
        List<PortsGridViewV1> views = new ArrayList<>();
        for (TPDStorageArray array : StorageArrays.getArrays(baseUri, sessionToken)) {
            // The grid view covers all reachable arrays, with one row per port, array by array.
            array.getPorts().forEach(port -> views.add(new PortsGridViewV1(array, port)));
        }
        return views;
    }

    @Override
    public List<PortsViewV1> getPorts(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Both the whole array and the per-node listing below go through views, so they produce
        // the same view type.
        return views(array, array.getPorts());
    }

    @Override
    public List<PortsViewV1> getPorts(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // The node is found by UID, and its own port list is used instead of filtering the array's
        // ports.
        TPDControllerNode node = array.getNodes().stream().filter(n -> n.getUid().equals(nodeUID)).findFirst()
                .orElseThrow(() -> new BaseException("Controller node " + nodeUID + " not found", 404));
        return views(array, node.getPorts());
    }

    @Override
    public List<PortsViewV1> getHostPorts(URI baseUri, String sessionToken, String systemWWN, String hostUID)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Every port on which the host UID appears is kept, so a host attached to several ports
        // gets several views.
        List<TPDPort> ports = array.getPorts().stream()
                .filter(port -> port.getHosts().stream().anyMatch(host -> host.getUid().equals(hostUID)))
                .collect(Collectors.toList());
        // An empty match is reported as the host being unknown. A host that exists but sits on no
        // port also gets this 404.
        if (ports.isEmpty()) {
            throw new BaseException("Host " + hostUID + " not found", 404);
        }
        return views(array, ports);
    }

    @Override
    public PortsViewV1 getPort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        return new PortsViewV1(array, getApiPort(array, portUID));
    }

    @Override
    public boolean isLocatePortEnabled(PortsGridViewV1 port) {
        // This mirrors locatePort, which refuses offline ports, so the grid offers locate only
        // when the action can succeed.
        return !port.getApiObject().isOffline();
    }

    @Override
    public List<PortHostViewV1> getHosts(UriInfo uriInfo, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(uriInfo.getBaseUri(), sessionToken, systemWWN);
        TPDPort port = getApiPort(array, portUID);
        // One view per host attached to the port, each carrying the array WWN and the port.
        return port.getHosts().stream().map(host -> new PortHostViewV1(array.getWwn(), port, host))
                .collect(Collectors.toList());
    }

    @Override
    public List<ISCSISessionViewV1> getSessions(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        TPDPort port = getApiPort(array, portUID);
        // Each session is paired with the name of the first host on the port whose address equals
        // the session's iSCSI name. When none matches, null is passed as the name.
        return port.getSessions().stream().map(session -> new ISCSISessionViewV1(array.getWwn(), port, session,
                port.getHosts().stream().filter(host -> host.getAddress().equals(session.getIscsiName()))
                        .map(TPDHost::getName).findFirst().orElse(null)))
                .collect(Collectors.toList());
    }

    @Override
    public DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String portUID,
            Integer childLimit, CapacityUnit capacityUnit) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(uriInfo.getBaseUri(), sessionToken, systemWWN);
        TPDPort port = getApiPort(array, portUID);
        // The root shows the port's reported state. Its children are the cages it serves, then its
        // hosts, and hosts carry no state.
        DeviceMapIndex index = new DeviceMapIndex("port", port.getUid(), port.getPortPos(),
                port.getReportedState(), childLimit);
        for (TPDCage cage : array.getCages()) {
            if (port.getCageIds().contains(cage.getId())) {
                index.addChild("cage", cage.getUid(), cage.getName(), cage.getState());
            }
        }
        for (TPDHost host : port.getHosts()) {
            index.addChild("host", host.getUid(), host.getName(), null);
        }
        return index;
    }

    @Override
    public List<PortThroughputStatsViewV1> getPortsThroughputStats(URI baseUri, String sessionToken,
            String systemWWN, List<String> ports) throws BaseException {
        // The array lookup result is discarded. It makes an unknown or unreachable array fail
        // once, before any lpid is tried.
        StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        List<PortThroughputStatsViewV1> stats = new ArrayList<>();
        // Each lpid looks the array up again inside getPortThroughputStats. One unknown lpid
        // throws 404 and no partial list is returned. An empty list of lpids returns an empty
        // result.
        for (String lpid : ports) {
            stats.add(DevicePortsStatsViewLogicV1.getPortThroughputStats(baseUri, sessionToken, systemWWN, lpid));
        }
        return stats;
    }

    @Override
    public void getDialogDataForConfigurePort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        // Nothing is returned. The call only proves that the session may use PORT_CFG on this
        // array and that the port exists.
        getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.PORT_CFG), portUID);
    }

    @Override
    public FCPortConfigDialogDataViewV1 getDialogDataForConfigureFCPort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // fcPort refuses a non-FC port with FC_ONLY, so only FC ports reach this dialog.
        return new FCPortConfigDialogDataViewV1(array.getWwn(), fcPort(getApiPort(array, portUID)));
    }

    @Override
    public FCPortConfigDependFieldsDialogDataViewV1 getDialogDataDependFieldsForConfigureFCPort(URI baseUri,
            String sessionToken, String systemWWN, String portUID, String connMode) throws BaseException {
        TPDFCPort port = fcPort(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN), portUID));
        // A null connMode keeps the port's present mode, and an unknown name gives 400 through
        // configMode.
        TPDPortConfigMode mode = configMode(port, connMode);
        List<String> connTypes = mode.getConnTypes();
        // The port's present connection type is preselected when the chosen mode allows it;
        // otherwise the mode's first type is. For example, with types [a, b] and a port on b, b is
        // preselected, while a port on c gets a.
        return new FCPortConfigDependFieldsDialogDataViewV1(mode.getShortDescription(), connTypes,
                connTypes.contains(port.getConnType()) ? port.getConnType() : connTypes.get(0),
                TPDFCPort.LINK_SPEEDS);
    }

    @Override
    public FCPortConfigDialogDataCheckViewV1 checkModeChangeForFCPortConfig(URI baseUri, String sessionToken,
            String systemWWN, String portUID, JsonActionParameters<FCPortConfigV1> parameters, URI requestPath)
            throws BaseException {
        TPDFCPort port = fcPort(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN), portUID));
        // The flag is true only when the requested mode differs from the present one. A missing
        // mode means no change, so the flag is false and there are no warnings.
        TPDPortConfigMode mode = configMode(port, settings(parameters).getConnectionMode());
        return new FCPortConfigDialogDataCheckViewV1(mode != port.getConfigMode(), modeChangeWarnings(port, mode));
    }

    @Override
    public FCPortConfigDialogDataCheckViewV1 checkDialogDataForFCPortConfig(URI baseUri, String sessionToken,
            String systemWWN, String portUID, JsonActionParameters<FCPortConfigV1> parameters, URI requestPath)
            throws BaseException {
        TPDFCPort port = fcPort(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN), portUID));
        FCPortConfigV1 settings = settings(parameters);
        TPDPortConfigMode mode = configMode(port, settings.getConnectionMode());
        // Absent fields fall back to the port's present values, so checking a partial request
        // compares only what it changes.
        String connType = settings.getConnType() == null ? port.getConnType() : settings.getConnType();
        String linkSpeed = settings.getLinkSpeed() == null ? port.getLinkSpeed() : settings.getLinkSpeed();
        // The list from modeChangeWarnings is mutable, so the checks below append to it.
        List<String> warnings = modeChangeWarnings(port, mode);
        if (!mode.getConnTypes().contains(connType)) {
            warnings.add("Connection type " + connType + " is not available in " + mode.getShortDescription()
                    + " mode");
        }
        if (!TPDFCPort.LINK_SPEEDS.contains(linkSpeed)) {
            warnings.add("Link speed " + linkSpeed + " is not supported");
        }
        // The brief-offline note is added only when nothing else was flagged, the port is online,
        // and the connection type or link speed really changes. A mode change already leaves a
        // reset warning, so the note never joins it. For example, an online port whose link speed
        // alone changes, with no other warnings, ends with just this note.
        if (warnings.isEmpty() && !port.isOffline()
                && !(connType.equals(port.getConnType()) && linkSpeed.equals(port.getLinkSpeed()))) {
            warnings.add("Port " + port.getPortPos() + " goes offline briefly while the settings are applied");
        }
        return new FCPortConfigDialogDataCheckViewV1(mode != port.getConfigMode(), warnings);
    }

    @Override
    public ApplicationTaskResponse configureFCPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID, JsonActionParameters<FCISCSIPortConfigV1> parameters, URI requestPath)
            throws BaseException {
        TPDFCPort port = fcPort(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN), portUID));
        // Missing parameters become empty settings, so the mode, connection type and link speed
        // all keep their present values.
        FCISCSIPortConfigV1 settings = parameters == null ? new FCISCSIPortConfigV1()
                : parameters.getParameters(FCISCSIPortConfigV1.class);
        // The mode is resolved now, so an unknown name fails with 400 at request time instead of
        // inside the task.
        TPDPortConfigMode mode = configMode(port, settings.getConnectionMode());
        return new ApplicationTaskResponse(baseUri, "Configure FC port " + port.getPortPos(), () -> {
            // Each field falls back to the port's present value when the request leaves it out.
            port.configure(mode, Objects.requireNonNullElse(settings.getConnType(), port.getConnType()),
                    Objects.requireNonNullElse(settings.getLinkSpeed(), port.getLinkSpeed()));
            return "Port " + port.getPortPos() + " configured";
        });
    }

    @Override
    public ISCSIPortConfigDialogDataViewV1 getDialogDataForConfigureISCSIPort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // typed refuses any port that is not iSCSI, using ISCSI_PORT_CFG in the error.
        return new ISCSIPortConfigDialogDataViewV1(array.getWwn(),
                typed(getApiPort(array, portUID), TPDOperation.ISCSI_PORT_CFG, TPDPortType.ISCSI));
    }

    @Override
    public ApplicationTaskResponse configureISCSIPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID, JsonActionParameters<FCISCSIPortConfigV1> parameters, URI requestPath)
            throws BaseException {
        // The array lookup names ISCSI_PORT_CFG and the type check repeats it. An RCIP or FC port
        // is refused before any settings are read.
        TPDPort port = typed(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.ISCSI_PORT_CFG), portUID), TPDOperation.ISCSI_PORT_CFG, TPDPortType.ISCSI);
        FCISCSIPortConfigV1 settings = parameters == null ? new FCISCSIPortConfigV1()
                : parameters.getParameters(FCISCSIPortConfigV1.class);
        // The iSCSI and RCIP paths end in the same configureIp, differing only in their settings
        // class and checks.
        return configureIp(baseUri, port, settings.getIpAddress(), settings.getNetmask(), settings.getGateway(),
                settings.getMtu());
    }

    @Override
    public RCIPPortConfigDialogDataViewV1 getDialogDataForConfigureRCIPPort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Same pattern as the iSCSI dialog, but only RCIP ports pass.
        return new RCIPPortConfigDialogDataViewV1(array.getWwn(),
                typed(getApiPort(array, portUID), TPDOperation.RCIP_PORT_CFG, TPDPortType.RCIP));
    }

    @Override
    public ApplicationTaskResponse configureRCIPPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID, JsonActionParameters<RCIPPortConfigV1> parameters, URI requestPath)
            throws BaseException {
        // The RCIP_PORT_CFG operation is both required by the lookup and quoted if the type check
        // fails.
        TPDPort port = typed(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.RCIP_PORT_CFG), portUID), TPDOperation.RCIP_PORT_CFG, TPDPortType.RCIP);
        RCIPPortConfigV1 settings = parameters == null ? new RCIPPortConfigV1()
                : parameters.getParameters(RCIPPortConfigV1.class);
        return configureIp(baseUri, port, settings.getIpAddress(), settings.getNetmask(), settings.getGateway(),
                settings.getMtu());
    }

    @Override
    public PortLocateDialogDataViewV1 getDialogDataForLocatePort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // Built from the port even when it is offline; the refusal happens only in locatePort.
        return new PortLocateDialogDataViewV1(array.getWwn(), getApiPort(array, portUID));
    }

    @Override
    public PortStopLocateDialogDataViewV1 getDialogDataForStopLocatePort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        // The dialog is returned whether or not a locate is active; stopLocatePort does that
        // check.
        return new PortStopLocateDialogDataViewV1(array.getWwn(), getApiPort(array, portUID));
    }

    @Override
    public ApplicationTaskResponse locatePort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            JsonActionParameters<PortLocateV1> parameters, URI requestPath) throws BaseException {
        TPDPort port = getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.CAGE_LOCATE), portUID);
        // Offline ports cannot be located. The refusal carries the lpid and matches
        // isLocatePortEnabled.
        if (port.isOffline()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.PORT_IS_OFFLINE", port.getLpid());
        }
        // Without parameters the duration is null, and port.locate receives it unchanged.
        Integer minutes = parameters == null ? null : parameters.getParameters(PortLocateV1.class).getDuration();
        return new ApplicationTaskResponse(baseUri, "Locate port " + port.getPortPos(), () -> {
            port.locate(minutes);
            return "Locating port " + port.getPortPos();
        });
    }

    @Override
    public ApplicationTaskResponse stopLocatePort(URI baseUri, String sessionToken, String systemWWN,
            String portUID, URI requestPath) throws BaseException {
        TPDPort port = getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.CAGE_LOCATE), portUID);
        // Stopping is refused with NO_ACTIVE_LOCATE unless the port reports a locate in progress.
        if (!port.getLocateON()) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.CAGE_LOCATE,
                    "InvalidAction.NO_ACTIVE_LOCATE", port.getLpid());
        }
        return new ApplicationTaskResponse(baseUri, "Stop locating port " + port.getPortPos(), () -> {
            port.stopLocate();
            return "Stopped locating port " + port.getPortPos();
        });
    }

    @Override
    public ApplicationTaskResponse setPortState(URI baseUri, String sessionToken, String systemWWN, String portUID,
            SetPortStateWrapper parameters) throws BaseException {
        // The state is checked before any lookup, so a bad value fails without touching the array.
        String state = parameters == null ? null : parameters.getState();
        boolean reset = "reset".equalsIgnoreCase(state);
        // Matching ignores case. "RESET" resets and "Offline" takes the port offline, while
        // "online", an empty string or null all get 400.
        if (!reset && !"offline".equalsIgnoreCase(state)) {
            throw new BaseException("Unknown port state " + state + ": reset or offline", 400);
        }
        // Which operation the lookup requires depends on whether this is a reset; see stateArray.
        TPDPort port = getApiPort(stateArray(baseUri, sessionToken, systemWWN, reset), portUID);
        if (reset) {
            return new ApplicationTaskResponse(baseUri, "Reset port " + port.getPortPos(), () -> {
                port.reset();
                return "Port " + port.getPortPos() + " reset";
            });
        }
        return new ApplicationTaskResponse(baseUri, "Take port " + port.getPortPos() + " offline", () -> {
            port.takeOffline();
            return "Port " + port.getPortPos() + " is offline";
        });
    }

    @Override
    public void getDialogDataForSetPortState(URI baseUri, String sessionToken, String systemWWN, String portUID,
            boolean reset) throws BaseException {
        // Only checks rights and that the port exists, using the same operation choice as
        // setPortState.
        getApiPort(stateArray(baseUri, sessionToken, systemWWN, reset), portUID);
    }

    @Override
    public String pingIscsiPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            PingPortWrapper parameters, URI requestPath) throws BaseException {
        // The lookup requires ISCSI_PING, the port is found, and a non-iSCSI port is refused, all
        // before the ping runs. The ping runs in this call and its text is returned, not a task.
        return ping(typed(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.ISCSI_PING), portUID), TPDOperation.ISCSI_PING, TPDPortType.ISCSI),
                parameters);
    }

    @Override
    public String pingRcipPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            PingPortWrapper parameters, URI requestPath) throws BaseException {
        // Same chain as the iSCSI ping, but with RCIP_PING and RCIP ports.
        return ping(typed(getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.RCIP_PING), portUID), TPDOperation.RCIP_PING, TPDPortType.RCIP),
                parameters);
    }

    @Override
    public PortPingDialogDataViewV1 getDialogDataForPingPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        TPDPort port = getApiPort(array, portUID);
        // The dialog accepts either IP port type. Any other port gets RCIP_ISCSI_ONLY under
        // PORT_PING.
        if (port.getType() != TPDPortType.ISCSI && port.getType() != TPDPortType.RCIP) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.PORT_PING, "InvalidAction.RCIP_ISCSI_ONLY",
                    port.getLpid());
        }
        return new PortPingDialogDataViewV1(array.getWwn(), port);
    }

    @Override
    public ApplicationTaskResponse clearPort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        TPDPort port = getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.PORT_CLEAR), portUID);
        // The PORT_CLEAR lookup has already passed when this task is built; the clear itself runs
        // when the lambda does.
        return new ApplicationTaskResponse(baseUri, "Clear port " + port.getPortPos(), () -> {
            port.clear();
            return "Port " + port.getPortPos() + " cleared";
        });
    }

    @Override
    public void getDialogDataForClearPort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        // Validation only: rights for PORT_CLEAR and the port's existence.
        getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.PORT_CLEAR), portUID);
    }

    @Override
    public ApplicationTaskResponse labelPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            LabelPortWrapper parameters) throws BaseException {
        TPDPort port = getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.PORT_LABEL), portUID);
        // A missing wrapper or label passes null to changeLabel.
        String label = parameters == null ? null : parameters.getLabel();
        return new ApplicationTaskResponse(baseUri, "Label port " + port.getPortPos(), () -> {
            port.changeLabel(label);
            // The message reads the label back after the change, so it reports what the port now
            // holds, or says "has no label" when that is null.
            return "Port " + port.getPortPos()
                    + (port.getLabel() == null ? " has no label" : " labelled " + port.getLabel());
        });
    }

    @Override
    public PortLabelDialogDataViewV1 getDialogDataForLabelPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException {
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.PORT_LABEL);
        // The dialog lookup already requires PORT_LABEL, so a session without it fails before the
        // dialog opens.
        return new PortLabelDialogDataViewV1(array.getWwn(), getApiPort(array, portUID));
    }

    @Override
    public ApplicationTaskResponse loopInitPrimitivePort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException {
        TPDPort port = getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.PORT_LIP), portUID);
        // The FC check happens inside the task, so a non-FC port fails when the task runs, as a
        // TPDException, not as a 400 now. The task's result is whatever loopInitialize returns.
        return new ApplicationTaskResponse(baseUri, "Loop initialization on port " + port.getPortPos(),
                () -> fcPortOf(port).loopInitialize());
    }

    @Override
    public void getDialogDataForLipPort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        // Validation only: rights for PORT_LIP and the port's existence.
        getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.PORT_LIP), portUID);
    }

    @Override
    public ApplicationTaskResponse nameServerSync(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException {
        TPDPort port = getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.PORT_NSS), portUID);
        // Like the loop initialization task, the FC check is deferred to the lambda, and the
        // task's result is nameServerSync's return value.
        return new ApplicationTaskResponse(baseUri, "Name server sync on port " + port.getPortPos(),
                () -> fcPortOf(port).nameServerSync());
    }

    @Override
    public void getDialogDataForNameServerSync(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException {
        // Validation only: rights for PORT_NSS and the port's existence.
        getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.PORT_NSS), portUID);
    }

    @Override
    public ApplicationTaskResponse initializePort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException {
        TPDPort port = getApiPort(StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                TPDOperation.PORT_INITIALIZE),
                portUID);
        return new ApplicationTaskResponse(baseUri, "Initialize port " + port.getPortPos(), () -> {
            // A non-FC port reaches this lambda and fails only here, through fcPortOf.
            fcPortOf(port).initialize();
            return "Port " + port.getPortPos() + " initialized for remote copy";
        });
    }

    private static List<PortsViewV1> views(TPDStorageArray array, List<TPDPort> ports) {
        // The view order follows the order of the given port list.
        return ports.stream().map(port -> new PortsViewV1(array, port)).collect(Collectors.toList());
    }

    /** The array for a reset or offline: the port state right covers both. */
    private static TPDStorageArray stateArray(URI baseUri, String sessionToken, String systemWWN, boolean reset)
            throws BaseException {
        // A session holding the broad PORT_STATE right gets a plain lookup. Otherwise the lookup
        // requires the narrower right for the action at hand, so reset with no PORT_STATE right
        // needs PORT_RESET.
        if (SessionCommunicator.isOperationAuthorized(baseUri, sessionToken, TPDOperation.PORT_STATE)) {
            return StorageArrays.getArray(baseUri, sessionToken, systemWWN);
        }
        return StorageArrays.getArray(baseUri, sessionToken, systemWWN,
                reset ? TPDOperation.PORT_RESET : TPDOperation.PORT_OFFLINE);
    }

    private static TPDPort getApiPort(TPDStorageArray array, String portUID) throws BaseException {
        // The first port with that UID wins. A null or unknown UID ends in 404.
        return array.getPorts().stream().filter(port -> port.getUid().equals(portUID)).findFirst()
                .orElseThrow(() -> new BaseException("Port " + portUID + " not found", 404));
    }

    /** The port when it is of the type, else 400. */
    private static TPDPort typed(TPDPort port, TPDOperation operation, TPDPortType type) throws BaseException {
        if (port.getType() != type) {
            // The error code is built from the type's string form, so each port type yields its
            // own code.
            throw ErrorsUtil.makeInvalidAction("operation", operation, "InvalidAction." + type + "_ONLY",
                    port.getLpid());
        }
        return port;
    }

    /** The port as an FC port, 400 when it is none. */
    private static TPDFCPort fcPort(TPDPort port) throws BaseException {
        // This check runs at request time and gives an invalid-action error tied to FC_PORT_CFG.
        if (!(port instanceof TPDFCPort)) {
            throw ErrorsUtil.makeInvalidAction("operation", TPDOperation.FC_PORT_CFG, "InvalidAction.FC_ONLY",
                    port.getLpid());
        }
        return (TPDFCPort) port;
    }

    /** The port as an FC port, refused by the array when it is none. */
    private static TPDFCPort fcPortOf(TPDPort port) throws TPDException {
        // Used inside task lambdas, where a TPDException is thrown instead of a request error.
        if (!(port instanceof TPDFCPort)) {
            throw new TPDException("Port " + port.getPortPos() + " is not an FC port");
        }
        return (TPDFCPort) port;
    }

    private static FCPortConfigV1 settings(JsonActionParameters<FCPortConfigV1> parameters) throws BaseException {
        // Missing parameters give empty settings, so every field falls back later.
        return parameters == null ? new FCPortConfigV1() : parameters.getParameters(FCPortConfigV1.class);
    }

    /** The connection mode named, the port's present one when none is; 400 for an unknown name. */
    private static TPDPortConfigMode configMode(TPDFCPort port, String name) throws BaseException {
        // A null name keeps the present mode. When ofShortDescription returns null for the name,
        // that null becomes the 400 below.
        TPDPortConfigMode mode = name == null ? port.getConfigMode() : TPDPortConfigMode.ofShortDescription(name);
        if (mode == null) {
            throw new BaseException("Unknown connection mode " + name + " for port " + port.getPortPos(), 400);
        }
        return mode;
    }

    /** What changing the port to the mode does to it and to the devices connected through it. */
    private static List<String> modeChangeWarnings(TPDFCPort port, TPDPortConfigMode mode) {
        List<String> warnings = new ArrayList<>();
        // The same mode produces no warnings. The list is always a new mutable ArrayList, so
        // callers can add to it.
        if (mode != port.getConfigMode()) {
            warnings.add("Changing port " + port.getPortPos() + " to " + mode.getShortDescription()
                    + " mode resets the port");
            int hosts = port.getHosts().size();
            int cages = port.getCageIds().size();
            // The path-loss warning is added only when something is attached. For example, a port
            // with 2 hosts and 1 cage gives a reset warning and then "2 host(s) and 1 drive
            // cage(s) lose their path"; with none attached, only the reset warning is added.
            if (hosts + cages > 0) {
                warnings.add(hosts + " host(s) and " + cages + " drive cage(s) lose their path through port "
                        + port.getPortPos());
            }
        }
        return warnings;
    }

    /** Changes an iSCSI or RCIP port's address settings; an absent one keeps its present value. */
    private static ApplicationTaskResponse configureIp(URI baseUri, TPDPort port, String ipAddress, String netmask,
            String gateway, Integer mtu) {
        return new ApplicationTaskResponse(baseUri, "Configure port " + port.getPortPos(), () -> {
            // Only the address and netmask fall back to present values. The gateway and MTU are
            // passed as given, including null.
            port.configureIp(Objects.requireNonNullElse(ipAddress, port.getAddress()),
                    Objects.requireNonNullElse(netmask, port.getNetmask()), gateway, mtu);
            return "Port " + port.getPortPos() + " configured";
        });
    }

    private static String ping(TPDPort port, PingPortWrapper parameters) throws BaseException {
        String address = parameters == null ? null : parameters.getAddress();
        // A missing wrapper or count uses PING_COUNT, which is 3. An explicit count is passed on
        // unchanged.
        int count = parameters == null || parameters.getCount() == null ? PING_COUNT : parameters.getCount();
        try {
            return port.ping(address, count);
        } catch (TPDException e) {
            // A refusal from the array becomes a 400 with the array's message, and the
            // TPDException is kept as the cause.
            throw new BaseException(e.getMessage(), 400, e);
        }
    }
}
