/*
 * Declares the reads and actions behind the port screens. Reads return port lists at several
 * scopes, one port, its hosts, its iSCSI sessions, throughput figures and a device map. Actions
 * return an ApplicationTaskResponse, except the two pings, which return a String. Most actions
 * pair with a getDialogDataFor method meant to be asked first: the typed ones return the dialog's
 * contents, while the void ones return nothing and can only refuse the dialog by throwing
 * BaseException. The FC path adds two check calls between its dialog and configureFCPort.
 */
package com.hp.tpd.system.uiview.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.foundation.map.DeviceMapIndex;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.base.LabelPortWrapper;
import com.hp.tpd.share.web.wrappers.base.PingPortWrapper;
import com.hp.tpd.share.web.wrappers.base.SetPortStateWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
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

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Logic behind the ports view service.
 */
public interface PortsViewLogic {

    /** The ports of every system the session may see. */
    List<PortsGridViewV1> getPorts(URI baseUri, String sessionToken) throws BaseException;

    /**
     * Unlike the all-systems form, which returns PortsGridViewV1 rows, this and the other scoped
     * forms return PortsViewV1.
     */
    List<PortsViewV1> getPorts(URI baseUri, String sessionToken, String systemWWN) throws BaseException;

    /** The ports of one controller node. */
    List<PortsViewV1> getPorts(URI baseUri, String sessionToken, String systemWWN, String nodeUID)
            throws BaseException;

    /** The ports through which a host is seen. */
    List<PortsViewV1> getHostPorts(URI baseUri, String sessionToken, String systemWWN, String hostUID)
            throws BaseException;

    /**
     * One port, addressed by system WWN and port UID, the same addressing every per-port method
     * below uses.
     */
    PortsViewV1 getPort(URI baseUri, String sessionToken, String systemWWN, String portUID) throws BaseException;

    /** Whether the port's locate indicator can be used now. */
    boolean isLocatePortEnabled(PortsGridViewV1 port);

    /**
     * Takes the request's UriInfo rather than a bare base URI, as getMapIndex does.
     */
    List<PortHostViewV1> getHosts(UriInfo uriInfo, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Returns ISCSISessionViewV1 entries for the port named by systemWWN and portUID.
     */
    List<ISCSISessionViewV1> getSessions(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Device map around one port, in the same DeviceMapIndex form and with the same childLimit
     * parameter as the cage and disk maps.
     */
    DeviceMapIndex getMapIndex(UriInfo uriInfo, String sessionToken, String systemWWN, String portUID,
            Integer childLimit, CapacityUnit capacityUnit) throws BaseException;

    /** The throughput of the ports with the lpids given. */
    List<PortThroughputStatsViewV1> getPortsThroughputStats(URI baseUri, String sessionToken, String systemWWN,
            List<String> ports) throws BaseException;

    /** Checks that the generic port configuration dialog may be shown. */
    void getDialogDataForConfigurePort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Contents of the FC configuration dialog; the connection mode picked there is what
     * getDialogDataDependFieldsForConfigureFCPort takes as connMode.
     */
    FCPortConfigDialogDataViewV1 getDialogDataForConfigureFCPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException;

    /**
     * Returns only the dialog fields that vary with the connection mode, given as a String.
     */
    FCPortConfigDependFieldsDialogDataViewV1 getDialogDataDependFieldsForConfigureFCPort(URI baseUri,
            String sessionToken, String systemWWN, String portUID, String connMode) throws BaseException;

    /**
     * Takes the same FCPortConfigV1 parameters and request path as checkDialogDataForFCPortConfig
     * and returns the same check view, but is a separate check aimed at a change of mode.
     */
    FCPortConfigDialogDataCheckViewV1 checkModeChangeForFCPortConfig(URI baseUri, String sessionToken,
            String systemWWN, String portUID, JsonActionParameters<FCPortConfigV1> parameters, URI requestPath)
            throws BaseException;

    /**
     * Checks the dialog's FCPortConfigV1 input; configureFCPort itself takes the broader
     * FCISCSIPortConfigV1.
     */
    FCPortConfigDialogDataCheckViewV1 checkDialogDataForFCPortConfig(URI baseUri, String sessionToken,
            String systemWWN, String portUID, JsonActionParameters<FCPortConfigV1> parameters, URI requestPath)
            throws BaseException;

    /**
     * Shares its FCISCSIPortConfigV1 parameter type with configureISCSIPort; requestPath is passed
     * beside baseUri.
     */
    ApplicationTaskResponse configureFCPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            JsonActionParameters<FCISCSIPortConfigV1> parameters, URI requestPath) throws BaseException;

    /**
     * iSCSI counterpart of the FC dialog data; there is no separate check step for iSCSI.
     */
    ISCSIPortConfigDialogDataViewV1 getDialogDataForConfigureISCSIPort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException;

    /**
     * Same signature as configureFCPort, including the shared FCISCSIPortConfigV1 parameters.
     */
    ApplicationTaskResponse configureISCSIPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            JsonActionParameters<FCISCSIPortConfigV1> parameters, URI requestPath) throws BaseException;

    /**
     * RCIP dialog data, paired with configureRCIPPort.
     */
    RCIPPortConfigDialogDataViewV1 getDialogDataForConfigureRCIPPort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException;

    /**
     * Takes its own RCIPPortConfigV1 parameter type rather than the FC/iSCSI one.
     */
    ApplicationTaskResponse configureRCIPPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            JsonActionParameters<RCIPPortConfigV1> parameters, URI requestPath) throws BaseException;

    /**
     * Locate dialog data; the action, locatePort, takes PortLocateV1 through JsonActionParameters
     * rather than the LocateWrapper used for cages and disks.
     */
    PortLocateDialogDataViewV1 getDialogDataForLocatePort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException;

    /**
     * Stop-locate dialog data, paired with stopLocatePort.
     */
    PortStopLocateDialogDataViewV1 getDialogDataForStopLocatePort(URI baseUri, String sessionToken,
            String systemWWN, String portUID) throws BaseException;

    /**
     * Locate parameters arrive as JSON action parameters together with the request path.
     */
    ApplicationTaskResponse locatePort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            JsonActionParameters<PortLocateV1> parameters, URI requestPath) throws BaseException;

    /**
     * Takes no body, only the request path.
     */
    ApplicationTaskResponse stopLocatePort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            URI requestPath) throws BaseException;

    /** Resets a port or takes it offline, as the wrapper asks. */
    ApplicationTaskResponse setPortState(URI baseUri, String sessionToken, String systemWWN, String portUID,
            SetPortStateWrapper parameters) throws BaseException;

    /** Checks that the reset (true) or offline (false) dialog may be shown. */
    void getDialogDataForSetPortState(URI baseUri, String sessionToken, String systemWWN, String portUID,
            boolean reset) throws BaseException;

    /** Pings from an iSCSI port; answers the outcome. */
    String pingIscsiPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            PingPortWrapper parameters, URI requestPath) throws BaseException;

    /** Pings from an RCIP port; answers the outcome. */
    String pingRcipPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            PingPortWrapper parameters, URI requestPath) throws BaseException;

    /**
     * One dialog type serves both pingIscsiPort and pingRcipPort.
     */
    PortPingDialogDataViewV1 getDialogDataForPingPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException;

    /**
     * Paired with getDialogDataForClearPort; takes no parameters beyond the port's address.
     */
    ApplicationTaskResponse clearPort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Void: returns nothing when the clear dialog may open and throws BaseException when it may
     * not.
     */
    void getDialogDataForClearPort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Paired with getDialogDataForLabelPort; the label arrives in a LabelPortWrapper.
     */
    ApplicationTaskResponse labelPort(URI baseUri, String sessionToken, String systemWWN, String portUID,
            LabelPortWrapper parameters) throws BaseException;

    /**
     * Unlike the clear and LIP checks, this dialog returns content, a PortLabelDialogDataViewV1.
     */
    PortLabelDialogDataViewV1 getDialogDataForLabelPort(URI baseUri, String sessionToken, String systemWWN,
            String portUID) throws BaseException;

    /**
     * Paired with getDialogDataForLipPort, whose name uses the abbreviation for this action.
     */
    ApplicationTaskResponse loopInitPrimitivePort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Void check, like getDialogDataForClearPort: only a thrown BaseException refuses the dialog.
     */
    void getDialogDataForLipPort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Paired with getDialogDataForNameServerSync.
     */
    ApplicationTaskResponse nameServerSync(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Void check for the name server sync dialog.
     */
    void getDialogDataForNameServerSync(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;

    /**
     * Has no getDialogDataFor counterpart among these methods.
     */
    ApplicationTaskResponse initializePort(URI baseUri, String sessionToken, String systemWWN, String portUID)
            throws BaseException;
}
