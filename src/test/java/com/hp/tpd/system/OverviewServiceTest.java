/*
 * Checks the dashboard overview service, which sums health, capacity, history and node/port counts
 * over the systems the session can see, optionally narrowed by selectedSystems. Answers are read
 * as JSON through the shared harness as ADMIN (both systems, figures in GiB) or as BROWSE (EAST
 * only, figures in TiB). One test flips a flag on the shared TPDApi instance to show how
 * loss-of-sync ports are counted. It restores the flag in a finally block, because the other port
 * counts depend on the default.
 */
package com.hp.tpd.system;

import static com.hp.tpd.system.ServiceHarness.ADMIN;
import static com.hp.tpd.system.ServiceHarness.BROWSE;
import static com.hp.tpd.system.ServiceHarness.EAST;
import static com.hp.tpd.system.ServiceHarness.WEST;
import static com.hp.tpd.system.ServiceHarness.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.tpd.system.ServiceHarness.Answer;
import com.tpd.inform.api.TPDApi;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

class OverviewServiceTest {
    private static final String OVERVIEW = "/viewservice/overview";

    @Test
    void healthCountsTheSelectedSystemsAndTheirComponents() throws Exception {
        Answer all = get(OVERVIEW + "/health", ADMIN);
        assertEquals(200, all.status);
        assertEquals(2, all.json.path("total").asInt());
        // east: a degraded cage and a failed disk; west: a degraded node and a failed port. A failed
        // disk or port degrades a system, it does not fail it.
        assertEquals(2, all.json.path("systems").path("DEGRADED").asInt());
        assertEquals(0, all.json.path("systems").path("FAILED").asInt());
        JsonNode ports = all.json.path("components").path("ports");
        // With the default flag, the loss-of-sync port sits among the 13 NORMAL ports.
        assertEquals(13, ports.path("NORMAL").asInt(), "loss-of-sync port counted as normal");
        assertEquals(2, ports.path("DEGRADED").asInt());
        assertEquals(1, ports.path("FAILED").asInt());
        assertEquals(1, all.json.path("components").path("disks").path("FAILED").asInt());

        // Turning the flag off moves that single port from NORMAL to DEGRADED, giving 12 and 3.
        TPDApi.getInstance().setTreatPortLossSyncAsNormal(false);
        try {
            ports = get(OVERVIEW + "/health", ADMIN).json.path("components").path("ports");
            assertEquals(12, ports.path("NORMAL").asInt());
            assertEquals(3, ports.path("DEGRADED").asInt());
        } finally {
            // The flag is put back even if an assertion fails, so that later tests still see loss
            // of sync as normal.
            TPDApi.getInstance().setTreatPortLossSyncAsNormal(true);
        }

        // Naming WEST alone leaves one system and its one degraded node.
        Answer west = get(OVERVIEW + "/health?selectedSystems=" + WEST, ADMIN);
        assertEquals(1, west.json.path("total").asInt());
        assertEquals(1, west.json.path("components").path("nodes").path("DEGRADED").asInt());
    }

    @Test
    void capacityPanelGivesTheDisksFiguresOfTheDisplayOption() throws Exception {
        Answer systems = get(OVERVIEW + "/capacity", ADMIN);
        assertEquals(200, systems.status);
        assertEquals("GiB", systems.json.path("unit").asText());
        assertEquals(18103.07, systems.json.path("capacity").path("totalCapacity").asDouble());
        // a failed disk's space is neither allocated nor free, as in the system service's capacity
        assertEquals(4767.51, systems.json.path("capacity").path("allocatedCapacity").asDouble());
        assertEquals("array-east", systems.json.path("segments").get(0).path("name").asText());
        // Segments are given per system with EAST first, so WEST's share is 18103.07 − 13261.04 =
        // 4842.03 GiB.
        assertEquals(13261.04, systems.json.path("segments").get(0).path("totalCapacity").asDouble());

        // selectedSystems takes a comma-separated list of WWNs. Here it names both systems, which
        // matches the default.
        JsonNode types = get(OVERVIEW + "/capacity?displayOption=CAP_DEVICE_TYPE&selectedSystems=" + EAST + "," + WEST,
                ADMIN).json.path("segments");
        assertEquals(3, types.size());
        assertEquals("NL", types.get(2).path("name").asText());
        assertEquals(11178.07, types.get(2).path("totalCapacity").asDouble());

        Answer growth = get(OVERVIEW + "/capacity?displayOption=CAP_CAPACITY_GROWTH&timePeriod=ONE_WEEK", ADMIN);
        assertEquals("ONE_WEEK", growth.json.path("timePeriod").asText());
        JsonNode week = get(OVERVIEW + "/capacity/historical?timePeriod=ONE_WEEK", ADMIN).json.path("samples");
        double gained = week.get(week.size() - 1).path("allocatedCapacity").asDouble()
                - week.get(0).path("allocatedCapacity").asDouble();
        // Growth is the difference between the week's last and first allocated samples. The 0.011
        // tolerance absorbs the two-decimal rounding of each figure.
        assertEquals(gained, growth.json.path("capacity").path("allocatedGrowth").asDouble(), 0.011);
    }

    @Test
    void menuMarksTheChosenDisplayOption() throws Exception {
        // With no displayOption, the first of the four options, CAP_SYSTEM_CAPACITY, is marked
        // selected. Choosing CAP_HOST_CONFIGURATION moves the mark to the fourth option.
        JsonNode options = get(OVERVIEW + "/capacity/menu", ADMIN).json.path("options");
        assertEquals(4, options.size());
        assertEquals("CAP_SYSTEM_CAPACITY", options.get(0).path("name").asText());
        assertTrue(options.get(0).path("selected").asBoolean());
        assertFalse(options.get(3).path("selected").asBoolean());

        options = get(OVERVIEW + "/capacity/menu?displayOption=CAP_HOST_CONFIGURATION", ADMIN).json.path("options");
        assertFalse(options.get(0).path("selected").asBoolean());
        assertTrue(options.get(3).path("selected").asBoolean());
    }

    @Test
    void historySumsTheSystemsSamplesOverThePeriod() throws Exception {
        Answer day = get(OVERVIEW + "/capacity/historical", ADMIN);
        assertEquals(200, day.status);
        JsonNode samples = day.json.path("samples");
        // The default period yields four samples, each summing both systems at one time, in
        // ascending time order.
        assertEquals(4, samples.size(), "both systems' samples of the last day, summed by time");
        assertTrue(samples.get(0).path("time").asLong() < samples.get(3).path("time").asLong());
        JsonNode now = get(OVERVIEW + "/capacity", ADMIN).json.path("capacity");
        // The newest sample equals the live capacity figures, so the history ends at the present.
        assertEquals(now.path("totalCapacity").asDouble(), samples.get(3).path("totalCapacity").asDouble());
        assertEquals(now.path("allocatedCapacity").asDouble(), samples.get(3).path("allocatedCapacity").asDouble());

        // The device type, a one-hour period and a single system narrow the history to WEST's two
        // NL samples.
        Answer nl = get(OVERVIEW + "/capacity/historical?deviceType=DEVICE_TYPE_NL&timePeriod=ONE_HOUR&selectedSystems="
                + WEST, ADMIN);
        assertEquals(2, nl.json.path("samples").size());
        assertEquals(3726.02, nl.json.path("samples").get(1).path("totalCapacity").asDouble());

        // An unknown device type reaches the service and gets 400 with its own code, unlike the
        // enum parameters below.
        Answer unknown = get(OVERVIEW + "/capacity/historical?deviceType=DEVICE_TYPE_TAPE", ADMIN);
        assertEquals(400, unknown.status);
        assertEquals("System.Capacity.unknownDeviceType", unknown.json.path("code").asText());
    }

    @Test
    void nodePortPanelCountsNodesByStateAndPortsByTypeAndState() throws Exception {
        Answer all = get(OVERVIEW + "/capacity/nodeport", ADMIN);
        assertEquals(200, all.status);
        assertEquals(4, all.json.path("nodes").asInt());
        assertEquals(3, all.json.path("nodesByState").path("OK").asInt());
        assertEquals(16, all.json.path("ports").asInt());
        JsonNode fc = all.json.path("portsByType").path("FC");
        // Loss-of-sync FC ports are folded into READY, so no LOSS_SYNC key appears at all.
        assertEquals(6, fc.path("READY").asInt(), "loss of sync is reported as READY");
        assertTrue(fc.path("LOSS_SYNC").isMissingNode());
        assertEquals(1, fc.path("FAILED").asInt());
        // EAST alone has 10 of the 16 ports, which leaves 6 on WEST.
        assertEquals(10, get(OVERVIEW + "/capacity/nodeport?selectedSystems=" + EAST, ADMIN).json.path("ports").asInt());
    }

    @Test
    void displayOptionsAreCheckedByJaxRsAndByPanel() throws Exception {
        // displayOption and timePeriod are converted by JAX-RS, and a query value that does not
        // convert gives 404 before the service runs.
        assertEquals(404, get(OVERVIEW + "/capacity?displayOption=CAP_NOTHING", ADMIN).status);
        assertEquals(404, get(OVERVIEW + "/capacity?timePeriod=ONE_CENTURY", ADMIN).status);
        // A display option that exists but belongs to another panel is refused by the panel itself
        // with 400 and a code.
        Answer hostConfig = get(OVERVIEW + "/capacity?displayOption=CAP_HOST_CONFIGURATION", ADMIN);
        assertEquals(400, hostConfig.status);
        assertEquals("InvalidAction.DISPLAY_OPTION_OF_OTHER_PANEL", hostConfig.json.path("code").asText());
        assertEquals(400, get(OVERVIEW + "/capacity/nodeport?displayOption=CAP_DEVICE_TYPE", ADMIN).status);
    }

    @Test
    void browseSessionSeesItsOneSystemInItsOwnUnit() throws Exception {
        assertEquals(1, get(OVERVIEW + "/health", BROWSE).json.path("total").asInt());
        Answer capacity = get(OVERVIEW + "/capacity", BROWSE);
        assertEquals("TiB", capacity.json.path("unit").asText());
        // BROWSE gets EAST only, in TiB: 13261.04 GiB / 1024 ≈ 12.95.
        assertEquals(12.95, capacity.json.path("capacity").path("totalCapacity").asDouble());
        assertEquals(1, capacity.json.path("segments").size());
        assertEquals("TiB", get(OVERVIEW + "/capacity/historical", BROWSE).json.path("unit").asText());
        // Selecting a system the session cannot see gives 404, and a missing token gives 401.
        assertEquals(404, get(OVERVIEW + "/capacity/nodeport?selectedSystems=" + WEST, BROWSE).status);
        assertEquals(401, get(OVERVIEW + "/health", null).status);
    }
}
