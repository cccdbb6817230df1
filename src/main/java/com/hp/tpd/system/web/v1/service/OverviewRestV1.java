/*
 * Exposes the system overview panels (health, capacity, capacity menu, historical capacity and
 * node/port data) as GET endpoints returning JSON. Every handler follows one path: it resolves an
 * OverviewLogic module for the X-API-Version header and passes it the request base URI, the raw
 * Authorization header, the selectedSystems string and any panel options. It then wraps the result
 * in an ObjectRepresentation built from the UriInfo and returns that representation's object
 * through okResponse. The two handlers that compute capacity figures first look up the user's
 * preferred volume capacity unit, with GiB as the default, and forward it to the logic call.
 */
package com.hp.tpd.system.web.v1.service;

import com.hp.tpd.foundation.intercomm.PreferencesCommunicator;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.logic.module.LogicModuleNotFoundException;
import com.hp.tpd.share.representations.ObjectRepresentation;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.logic.interfaces.OverviewLogic;
import com.hp.tpd.system.web.v1.model.overview.capacity.CapacityPanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.CapacityPanelMenuV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.DisplayOptionMenuEnum;
import com.hp.tpd.system.web.v1.model.overview.capacity.HistoricalPanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.SystemNodePanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.health.HealthPanelDataV1;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * OverviewRestV1 REST Implementation for the 'overview' interface.
 */
@Path("/viewservice/overview")
@RegisterService("overviewviewservice")
public class OverviewRestV1 extends ServerResource {

    // ==================================================================
    // C T O R
    public OverviewRestV1() throws LogicModuleNotFoundException {
        // The body only calls super(), so any LogicModuleNotFoundException comes from the
        // superclass setup and surfaces when the resource is created, before any handler runs.
        super();
    }

    // ==================================================================
    // L O G I C M O D U L E
    // ==================================================================
    /**
     * getLogicModule Obtain OverviewLogic Module
     * 
     * @param apiVersion
     *            API Version
     * @return LogicModule
     * @throws BaseException
     *             BaseException
     */
    private OverviewLogic getLogicModule(String apiVersion) throws BaseException {
        // Delegates to the inherited lookup, keyed by the version header value and the
        // OverviewLogic interface. Any BaseException from the lookup propagates unchanged through
        // the calling handler.
        return getLogicModule(apiVersion, OverviewLogic.class);
    }

    // ==================================================================
    // S E R V I C E S
    // ==================================================================
    /**
     * getHealthPanelData Obtain Health Panel Data
     * 
     * @param apiVersion
     *            API Version
     * @param authorization
     *            Authorisation Token
     * @param systemIds
     *            List of System IDs
     * @param uriInfo
     *            Uri Information
     * @return Response
     * @throws BaseException
     *             BaseException
     */
    @GET
    @Path("/health")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("health")
    public Response getHealthPanelData(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String authorization,
            @QueryParam("selectedSystems") String systemIds,
            @Context UriInfo uriInfo) throws BaseException {
        // An absent X-API-Version header arrives as null and is passed to the lookup as is.
        OverviewLogic logicModule = getLogicModule(apiVersion);
        // systemIds is the selectedSystems query string exactly as received, with no parsing here,
        // and is null when the parameter is missing.
        HealthPanelDataV1 healthData = logicModule.getHealthPanel(uriInfo.getBaseUri(), authorization, systemIds);
        ObjectRepresentation<HealthPanelDataV1> objectRep = new ObjectRepresentation<>(healthData, uriInfo);
        // okResponse receives the panel object taken back out of the representation, not the
        // representation itself.
        return okResponse(objectRep.getObject());
    }

    /**
     * getCapacityPanelData Obtain Capacity Panel Data
     * 
     * @param apiVersion
     * @param authorization
     * @param systemIds
     * @param displayOptionEnum
     * @param thinOnly
     * @param raidLevel
     * @param timePeriod
     * @param uriInfo
     * @return Response
     * @throws BaseException
     *             BaseException
     */
    @GET
    @Path("/capacity")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("capacity")
    public Response getCapacityPanelData(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String authorization,
            @QueryParam("selectedSystems") String systemIds, 
            @QueryParam("displayOption") @DefaultValue("CAP_SYSTEM_CAPACITY") DisplayOptionMenuEnum displayOptionEnum,
            @QueryParam("thinOnly") @DefaultValue("true") Boolean thinOnly,
            @QueryParam("raidLevel") @DefaultValue("RAID_ZERO") String raidLevel, 
            @QueryParam("timePeriod") @DefaultValue("ONE_DAY") TimeRange timePeriod, 
            @Context UriInfo uriInfo) throws BaseException {

        // The caller's token selects whose volumes display preference is read, and GiB is passed
        // as the default. The unit is fetched before the logic call because it is one of that
        // call's arguments.
        CapacityUnit volumeCapacityUnit = PreferencesCommunicator.getUserCapacityUnit(authorization, uriInfo,
                "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);

        OverviewLogic logicModule = getLogicModule(apiVersion);
        // Query defaults fill in absent parameters. For example, a bare /capacity request runs
        // with CAP_SYSTEM_CAPACITY, thinOnly true, RAID_ZERO and ONE_DAY. JAX-RS converts thinOnly
        // with Boolean parsing, so any value other than a case-insensitive true becomes false
        // rather than an error.
        CapacityPanelDataV1 capacityData = logicModule.getCapacityPanel(uriInfo.getBaseUri(), authorization, systemIds, displayOptionEnum,
                thinOnly, raidLevel, timePeriod, volumeCapacityUnit);

        ObjectRepresentation<CapacityPanelDataV1> objectRep = new ObjectRepresentation<>(capacityData, uriInfo);
        return okResponse(objectRep.getObject());
    }
    
    /**
     * Obtain the Capacity panel menu for the selected display option.
     * 
     * @param apiVersion
     * @param authorization
     * @param systemIds
     * @param displayOptionEnum
     * @param uriInfo
     * @return Response
     * @throws BaseException
     */
    @GET
    @Path("/capacity/menu")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("capacitymenu")
    public Response getCapacityPanelMenu(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String authorization,
            @QueryParam("selectedSystems") String systemIds, 
            @QueryParam("displayOption") @DefaultValue("CAP_SYSTEM_CAPACITY") DisplayOptionMenuEnum displayOptionEnum,
            @Context UriInfo uriInfo) throws BaseException {
        // The menu depends only on the systems and the display option, so no preference lookup is
        // made and no capacity unit is passed.
        OverviewLogic logicModule = getLogicModule(apiVersion);
        CapacityPanelMenuV1 capacityMenuData = logicModule.getCapacityPanelMenu(uriInfo.getBaseUri(), authorization, systemIds, displayOptionEnum);
        ObjectRepresentation<CapacityPanelMenuV1> objectRep = new ObjectRepresentation<>(capacityMenuData, uriInfo);
        return okResponse(objectRep.getObject());
    }
    
    /**
     * Shares the capacity link relation with /capacity and /capacity/nodeport. Beyond the
     * /capacity parameters it also takes deviceType, which defaults to DEVICE_TYPE_ALL.
     */
    @GET
    @Path("/capacity/historical")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("capacity")
    public Response getCapacityHistoricalSummary(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String authorization,
            @QueryParam("selectedSystems") String systemIds, 
            @QueryParam("displayOption") @DefaultValue("CAP_SYSTEM_CAPACITY") DisplayOptionMenuEnum displayOptionEnum,
            @QueryParam("deviceType") @DefaultValue("DEVICE_TYPE_ALL") String deviceType,
            @QueryParam("thinOnly") @DefaultValue("true") Boolean thinOnly,
            @QueryParam("raidLevel") @DefaultValue("RAID_ZERO") String raidLevel, 
            @QueryParam("timePeriod") @DefaultValue("ONE_DAY") TimeRange timePeriod, 
            @Context UriInfo uriInfo) throws BaseException {

        // The same preference key and GiB default as getCapacityPanelData, so both endpoints hand
        // the logic module the unit from one user setting.
        CapacityUnit volumeCapacityUnit = PreferencesCommunicator.getUserCapacityUnit(authorization, uriInfo,
                "dataformat-capacitydisplay-volumes", CapacityUnit.GiB);

        OverviewLogic logicModule = getLogicModule(apiVersion);
        // deviceType and raidLevel stay plain strings, so unknown values are not rejected here and
        // reach the logic module unchanged.
        HistoricalPanelDataV1 historicalData = logicModule.getHistoricalPanel(uriInfo.getBaseUri(), authorization, systemIds, displayOptionEnum, deviceType,
                thinOnly, raidLevel, timePeriod, volumeCapacityUnit);

        ObjectRepresentation<HistoricalPanelDataV1> objectRep = new ObjectRepresentation<>(historicalData, uriInfo);
        return okResponse(objectRep.getObject());
    }
    
    /**
     * Unlike the other capacity endpoints, displayOption here defaults to CAP_HOST_CONFIGURATION,
     * and the endpoint takes no thin, RAID, time or unit options.
     */
    @GET
    @Path("/capacity/nodeport")
    @Produces({ "application/json;charset=UTF-8" })
    @RegisterLinkRelation("capacity")
    public Response getSystemNodePortData(@HeaderParam("X-API-Version") String apiVersion,
            @HeaderParam("Authorization") String authorization,
            @QueryParam("selectedSystems") String systemIds, 
            @QueryParam("displayOption") @DefaultValue("CAP_HOST_CONFIGURATION") DisplayOptionMenuEnum displayOptionEnum,
            @Context UriInfo uriInfo) throws BaseException {

        OverviewLogic logicModule = getLogicModule(apiVersion);
        SystemNodePanelDataV1 nodePortData = logicModule.getNodePortData(uriInfo.getBaseUri(), authorization, systemIds, displayOptionEnum);

        // Wrapped and unwrapped in the same way as the other panels, so all five endpoints return
        // their data object directly.
        ObjectRepresentation<SystemNodePanelDataV1> objectRep = new ObjectRepresentation<>(nodePortData, uriInfo);
        return okResponse(objectRep.getObject());
    }

    /**
     * Adds no behaviour: the response goes straight to ServerResource.fromResponse and its result
     * is returned unchanged.
     */
    @Override
    public Response fromResponse(Response response) {
        return super.fromResponse(response);
    }
    
}
