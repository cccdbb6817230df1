package com.hp.tpd.system.logic.interfaces;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.system.web.v1.model.overview.capacity.CapacityPanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.CapacityPanelMenuV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.DisplayOptionMenuEnum;
import com.hp.tpd.system.web.v1.model.overview.capacity.HistoricalPanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.capacity.SystemNodePanelDataV1;
import com.hp.tpd.system.web.v1.model.overview.health.HealthPanelDataV1;

import java.net.URI;

/**
 * Logic behind the dashboard's overview panels. systemIds are the selected systems' WWNs, comma
 * separated; null selects every system the session may see.
 */
public interface OverviewLogic {

    /** The selected systems and their components counted by health. */
    HealthPanelDataV1 getHealthPanel(URI baseUri, String sessionToken, String systemIds) throws BaseException;

    /** The capacity figures of the display option for the selected systems. */
    CapacityPanelDataV1 getCapacityPanel(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption, Boolean thinOnly, String raidLevel, TimeRange timePeriod,
            CapacityUnit volumeUnit) throws BaseException;

    /** The display options of the capacity panel, the chosen one marked. */
    CapacityPanelMenuV1 getCapacityPanelMenu(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption) throws BaseException;

    /** The capacity samples of the selected systems over the time period, summed. */
    HistoricalPanelDataV1 getHistoricalPanel(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption, String deviceType, Boolean thinOnly, String raidLevel,
            TimeRange timePeriod, CapacityUnit volumeUnit) throws BaseException;

    /** The nodes and ports of the selected systems counted by type and state. */
    SystemNodePanelDataV1 getNodePortData(URI baseUri, String sessionToken, String systemIds,
            DisplayOptionMenuEnum displayOption) throws BaseException;
}
