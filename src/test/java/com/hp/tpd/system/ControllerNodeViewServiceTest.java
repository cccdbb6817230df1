/*
 * Drives the controller node view service through the shared harness and checks the status, JSON
 * body and links of each answer. Every test sends GET or PUT requests as one of three sessions.
 * ADMIN sees both systems, EAST with node-1-0 and node-1-1 and WEST with node-2-0 and node-2-1.
 * BROWSE sees only EAST and has no action rights. CAGE_OPERATOR sees EAST but may not locate
 * nodes. Several tests change server state and read it back within the same test, so the order of
 * their requests matters: a node is located and then stopped, shut down and then rebooted, and its
 * battery log is cleared and left empty.
 */
package com.hp.tpd.system;

import static com.hp.tpd.system.ServiceHarness.ADMIN;
import static com.hp.tpd.system.ServiceHarness.BROWSE;
import static com.hp.tpd.system.ServiceHarness.EAST;
import static com.hp.tpd.system.ServiceHarness.WEST;
import static com.hp.tpd.system.ServiceHarness.get;
import static com.hp.tpd.system.ServiceHarness.link;
import static com.hp.tpd.system.ServiceHarness.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.tpd.system.ServiceHarness.Answer;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

class ControllerNodeViewServiceTest {
    /**
     * Every URL in the class is built from this service root, so a change to the root needs to be
     * made only here.
     */
    private static final String NODES = "/controllernodeviewservice";
    /** Sees only EAST and may locate cages, not nodes. */
    private static final String CAGE_OPERATOR = "cages-token";

    /**
     * Builds the system-qualified URL of one node. For example, node(WEST, "node-2-1") gives NODES
     * + "/systems/" + WEST + "/controllernodes/node-2-1". Links are compared with endsWith against
     * this value, so anything ahead of the path in a returned link does not matter.
     */
    private static String node(String wwn, String uid) {
        return NODES + "/systems/" + wwn + "/controllernodes/" + uid;
    }

    /**
     * Collects the uid of each element of the answer's members array in the order the server
     * returned them. Jackson's path() yields a missing node rather than null, so an answer without
     * members gives an empty list instead of throwing.
     */
    private static List<String> uids(Answer answer) {
        List<String> uids = new ArrayList<>();
        answer.json.path("members").forEach(member -> uids.add(member.path("uid").asText()));
        return uids;
    }

    @Test
    void nodesOfAllSystemsOneSystemAndOneHost() throws Exception {
        // ADMIN gets the nodes of both systems. BROWSE's total of 2 is EAST's pair alone.
        assertEquals(List.of("node-1-0", "node-1-1", "node-2-0", "node-2-1"), uids(get(NODES + "/controllernodes", ADMIN)));
        assertEquals(2, get(NODES + "/controllernodes", BROWSE).json.path("total").asInt());
        assertEquals(List.of("node-2-0", "node-2-1"), uids(get(NODES + "/systems/" + WEST + "/controllernodes", ADMIN)));

        String hosts = NODES + "/systems/" + EAST + "/hosts/";
        // A host limits the list to the nodes it reaches: host-1-hv01 reaches both EAST nodes,
        // while host-1-web01 reaches only node-1-0.
        assertEquals(List.of("node-1-0", "node-1-1"), uids(get(hosts + "host-1-hv01/controllernodes", ADMIN)));
        assertEquals(List.of("node-1-0"), uids(get(hosts + "host-1-web01/controllernodes", ADMIN)));
        assertEquals(404, get(hosts + "no-such-host/controllernodes", ADMIN).status);
        // A system the session cannot see gets the same 404 as an unknown host.
        assertEquals(404, get(NODES + "/systems/" + WEST + "/controllernodes", BROWSE).status);
    }

    @Test
    void oneNodeWithLinksByTheSessionsRightsAndTheUidOnlyUrlMovedToIt() throws Exception {
        // ADMIN on WEST's node-2-1 gets every action link, and the reboot/shutdown link is the
        // node URL plus "/rebootshutdown".
        Answer admin = get(node(WEST, "node-2-1"), ADMIN);
        assertEquals("DEGRADED", admin.json.path("state").asText());
        assertTrue(link(admin.json, "self").endsWith(node(WEST, "node-2-1")));
        assertNotNull(link(admin.json, "locatectrlnode"));
        assertNotNull(link(admin.json, "resetbatterylog"));
        assertTrue(link(admin.json, "controllernoderebootshutdown").endsWith(node(WEST, "node-2-1") + "/rebootshutdown"));

        // BROWSE keeps the read-only battery log link but gets none of the action links, so the
        // links follow the session's rights.
        Answer browse = get(node(EAST, "node-1-0"), BROWSE);
        assertNotNull(link(browse.json, "shownodebatterylog"));
        assertNull(link(browse.json, "locatectrlnode"));
        assertNull(link(browse.json, "resetbatterylog"));
        assertNull(link(browse.json, "controllernoderebootshutdown"));

        // The URL that names only the uid answers 301, with a Location pointing to the
        // system-qualified URL. BROWSE cannot see WEST, so for that session the same URL gives 404
        // rather than a redirect.
        Answer moved = get(NODES + "/controllernodes/node-2-0", ADMIN);
        assertEquals(301, moved.status);
        assertTrue(moved.location.endsWith(node(WEST, "node-2-0")));
        assertEquals(404, get(NODES + "/controllernodes/node-2-0", BROWSE).status);
    }

    @Test
    void overviewSummarisesTheNodesParts() throws Exception {
        JsonNode overview = get(node(WEST, "node-2-1") + "/overview", ADMIN).json;
        assertEquals(2, overview.path("processors").asInt());
        assertEquals(64.0, overview.path("memory").asDouble());
        assertEquals("GiB", overview.path("capacityUnit").asText());
        // These two degraded parts are the same ones the component test reads: supply 1 is FAILED
        // and battery 1 is "Not Present".
        assertEquals(2, overview.path("degradedComponents").asInt(), "the failed supply and the missing battery");
    }

    @Test
    void schematicDrawsThePairTheirPortsAndTheCablesToCages() throws Exception {
        JsonNode schematic = get(node(EAST, "node-1-1") + "/schematic", ADMIN).json;
        assertTrue(schematic.path("hasSchematic").asBoolean());
        // The first node of the pair is the partner node-1-0, while selectedNode is the node the
        // request named.
        assertEquals("node-1-0", schematic.path("nodePair").get(0).path("uid").asText());
        assertEquals("node-1-1", schematic.path("selectedNode").path("uid").asText());
        assertEquals(10, schematic.path("nodePorts").size());
        List<String> cabling = new ArrayList<>();
        // Each SFP is flattened to "portPos>cageUID" so that the pairing and the order are checked
        // in one comparison. Both ports 0:0:1 and 1:0:1 are cabled to both cages.
        schematic.path("dpPortConnections").forEach(sfp -> cabling.add(
                sfp.path("portPos").asText() + ">" + sfp.path("connectedCageUID").asText()));
        assertEquals(List.of("0:0:1>cage-1-0", "0:0:1>cage-1-1", "1:0:1>cage-1-0", "1:0:1>cage-1-1"), cabling);
        JsonNode psu = schematic.path("powerSupplies").get(0);
        // The supply is flagged tornado and carries the enclosure's cage uid, yet its node link
        // still points back to the selected node.
        assertTrue(psu.path("tornado").asBoolean(), "the supplies of an 8400 are the node enclosure's");
        assertEquals("cage-1-0", psu.path("cageUid").asText());
        assertTrue(link(psu, "node").endsWith(node(EAST, "node-1-1")));
        assertEquals("0", schematic.path("frontBattery").path("uid").asText());
        assertEquals(2, schematic.path("frontFans").size());
        assertEquals(4, schematic.path("adapterCards").size());
    }

    @Test
    void resourceUsageFromTheArraysFigures() throws Exception {
        JsonNode members = get(node(WEST, "node-2-0") + "/resources", ADMIN).json.path("members");
        assertEquals("cpu", members.get(0).path("resource").asText());
        // Members come in a fixed order, with cpu first, so they are read by index.
        assertEquals(57.0, members.get(0).path("usedPercent").asDouble());
        assertEquals(40.0, members.get(1).path("used").asDouble());
        assertEquals(64.0, members.get(1).path("total").asDouble());
        // usedPercent is used over total: 40 / 64 × 100 = 62.5.
        assertEquals(62.5, members.get(1).path("usedPercent").asDouble());
        assertEquals(87.5, members.get(2).path("usedPercent").asDouble());
    }

    @Test
    void mapIndexHoldsCardsWithTheirPortsUpToTheChildLimit() throws Exception {
        JsonNode index = get(node(EAST, "node-1-0") + "/mapindex", ADMIN).json;
        assertEquals(4, index.path("children").size());
        // childLimit cuts the children list to 2, but totalChildren still reports all 4 cards.
        JsonNode limited = get(node(EAST, "node-1-0") + "/mapindex?childLimit=2", ADMIN).json;
        assertEquals(4, limited.path("totalChildren").asInt());
        assertEquals(2, limited.path("children").size());
        // The second card kept under the limit carries its own two ports as children, the first
        // being port-1-0-1-1.
        JsonNode fcCard = limited.path("children").get(1);
        assertEquals(2, fcCard.path("children").size());
        assertEquals("port-1-0-1-1", fcCard.path("children").get(0).path("uid").asText());
    }

    @Test
    void locatingANodeStartsAndStops() throws Exception {
        String path = node(EAST, "node-1-1");
        // The locate dialog data names the node by its short name rather than its uid.
        assertEquals("node1", get(path + "/dialogdata/locate", ADMIN).json.path("nodeName").asText());
        // The locate PUT answers 202 with a task that is already FINISHED, so the new state can be
        // read back at once.
        Answer started = put(path + "/locate", ADMIN, "{\"duration\":10}");
        assertEquals(202, started.status);
        assertEquals("FINISHED", started.json.path("state").asText());
        JsonNode located = get(path, ADMIN).json;
        // While a locate is active, the node reports locateEnabled, and the link swaps from
        // locatectrlnode to stoplocatectrlnode.
        assertTrue(located.path("locateEnabled").asBoolean());
        assertNotNull(link(located, "stoplocatectrlnode"));
        assertNull(link(located, "locatectrlnode"));

        assertEquals(200, get(path + "/dialogdata/stoplocate", ADMIN).status);
        assertEquals(202, put(path + "/stoplocate", ADMIN, "").status);
        assertFalse(get(path, ADMIN).json.path("locateEnabled").asBoolean());

        // Once nothing is lit, the stop dialog data is refused with 400 and NO_ACTIVE_LOCATE.
        Answer none = get(path + "/dialogdata/stoplocate", ADMIN);
        assertEquals(400, none.status);
        assertEquals("InvalidAction.NO_ACTIVE_LOCATE", none.json.path("code").asText());
        // A zero duration is not refused up front: the task is accepted and ends FAILED.
        assertEquals("FAILED", put(path + "/locate", ADMIN, "{\"duration\":0}").json.path("state").asText());
    }

    @Test
    void locatingNeedsNodeLocate() throws Exception {
        String path = node(EAST, "node-1-0");
        // CAGE_OPERATOR can see EAST, so it gets 403 rather than 404 on node and component locate.
        // BROWSE is refused in the same way on every kind of component.
        assertEquals(403, get(path + "/dialogdata/locate", CAGE_OPERATOR).status);
        assertEquals(403, get(path + "/dialogdata/stoplocate", CAGE_OPERATOR).status);
        assertEquals(403, put(path + "/locate", CAGE_OPERATOR, "{}").status);
        assertEquals(403, get(path + "/powersupplies/0/dialogdata/locate", CAGE_OPERATOR).status);
        assertEquals(403, put(path + "/powersupplies/0/locate", CAGE_OPERATOR, "{}").status);
        assertEquals(403, get(path + "/adaptercards/1/dialogdata/stoplocate", BROWSE).status);
        assertEquals(403, put(path + "/batteries/0/locate", BROWSE, "{}").status);
        assertEquals(403, put(path + "/systemfans/0/stoplocate", BROWSE, "").status);
    }

    @Test
    void rebootAndShutdownChangeTheNodesState() throws Exception {
        String path = node(WEST, "node-2-1") + "/rebootshutdown";
        // Shutting the node down turns its state OFFLINE.
        Answer down = put(path, ADMIN, "{\"action\":\"shutdown\",\"nodeUIDs\":[\"node-2-1\"]}");
        assertEquals(202, down.status);
        assertEquals("OFFLINE", get(node(WEST, "node-2-1"), ADMIN).json.path("state").asText());
        // A second shutdown of a node that is already offline is taken as a task that ends FAILED,
        // not as a 4xx.
        assertEquals("FAILED", put(path, ADMIN, "{\"action\":\"shutdown\",\"nodeUIDs\":[\"node-2-1\"]}")
                .json.path("state").asText());
        // A reboot brings the node back to DEGRADED, the state the first test reads, so the state
        // is left as it was found.
        assertEquals("FINISHED", put(path, ADMIN, "{\"action\":\"reboot\",\"nodeUIDs\":[\"node-2-1\"]}")
                .json.path("state").asText());
        assertEquals("DEGRADED", get(node(WEST, "node-2-1"), ADMIN).json.path("state").asText());

        // An unknown action gives 400, an unknown token gives 401, and a session without the right
        // gives 403.
        assertEquals(400, put(path, ADMIN, "{\"action\":\"halt\",\"nodeUIDs\":[\"node-2-1\"]}").status);
        assertEquals(401, put(path, "no-such-token", "{\"action\":\"reboot\",\"nodeUIDs\":[\"node-2-1\"]}").status);
        assertEquals(403, put(node(EAST, "node-1-0") + "/rebootshutdown", BROWSE,
                "{\"action\":\"reboot\",\"nodeUIDs\":[\"node-1-0\"]}").status);
    }

    @Test
    void batteryLogIsShownAndReset() throws Exception {
        String path = node(WEST, "node-2-1");
        Answer dialog = get(path + "/dialogdata/batterylog", ADMIN);
        assertEquals(200, dialog.status);
        // The battery log dialog answers 200 with no JSON body.
        assertNull(dialog.json);
        JsonNode log = put(path + "/batterylog", ADMIN, "{}").json;
        // The log holds three entries, and the last one is the battery removal.
        assertEquals(3, log.path("entries").size());
        assertEquals("Battery removed", log.path("entries").get(2).path("event").asText());

        assertEquals(200, get(path + "/dialogdata/resetbatterylog", ADMIN).status);
        assertEquals(403, get(node(EAST, "node-1-0") + "/dialogdata/resetbatterylog", BROWSE).status);
        assertEquals(403, put(node(EAST, "node-1-0") + "/resetbatterylog", BROWSE, "{}").status);
        assertEquals("FINISHED", put(path + "/resetbatterylog", ADMIN, "{}").json.path("state").asText());
        // Nothing restores the log after the reset, so any later read of node-2-1's log in the
        // same server run finds it empty.
        assertEquals(0, put(path + "/batterylog", ADMIN, "{}").json.path("entries").size());
    }

    @Test
    void componentListsAndSingleItems() throws Exception {
        String path = node(WEST, "node-2-1");
        assertEquals(3, get(path + "/adaptercards", ADMIN).json.path("total").asInt());
        assertEquals("iSCSI 10Gb 2-port", get(path + "/adaptercards/2", ADMIN).json.path("model").asText());
        // A missing adapter slot gives 404 with the code Adapter.0001.
        Answer noCard = get(path + "/adaptercards/7", ADMIN);
        assertEquals(404, noCard.status);
        assertEquals("Adapter.0001", noCard.json.path("code").asText());
        assertEquals(1, get(path + "/microcontrollers", ADMIN).json.path("total").asInt());
        assertEquals(2, get(path + "/powersupplies", ADMIN).json.path("total").asInt());
        assertEquals("FAILED", get(path + "/powersupplies/1", ADMIN).json.path("state").asText());
        assertEquals(3, get(path + "/systemfans", ADMIN).json.path("total").asInt());
        assertEquals(8400, get(path + "/systemfans/2", ADMIN).json.path("speed").asInt());
        // The internal drive's capacity is the same in the list and in the single item.
        assertEquals(238.47, get(path + "/internaldrives", ADMIN).json.path("members").get(0).path("capacity").asDouble());
        assertEquals(238.47, get(path + "/internaldrives/0", ADMIN).json.path("capacity").asDouble());
        assertEquals(2, get(path + "/batteries", ADMIN).json.path("total").asInt());
        // The second battery reports "Not Present", and an index past the two batteries gives 404.
        assertEquals("Not Present", get(path + "/batteries/1", ADMIN).json.path("detailState").asText());
        assertEquals(404, get(path + "/batteries/9", ADMIN).status);
    }

    @Test
    void componentLocateLinksFollowSystemTypeSlotAndState() throws Exception {
        // On WEST, the locate links depend on the slot and the state. Card slot 0 has none, while
        // slot 1 has one. The present battery has stoplocate, and the missing battery has nothing.
        // The failed supply has no dialog link. Fans have one, and internal drives have none.
        String west = node(WEST, "node-2-1");
        JsonNode cards = get(west + "/adaptercards", ADMIN).json.path("members");
        assertNull(link(cards.get(0), "startlocate"), "slot 0 has no locate indicator");
        assertTrue(link(cards.get(1), "startlocate").endsWith(west + "/adaptercards/1/locate"));
        JsonNode batteries = get(west + "/batteries", ADMIN).json.path("members");
        assertNotNull(link(batteries.get(0), "stoplocate"));
        assertNull(link(batteries.get(1), "stoplocate"), "a battery that is not present");
        JsonNode supplies = get(west + "/powersupplies", ADMIN).json.path("members");
        assertNotNull(link(supplies.get(0), "startlocate"));
        assertNull(link(supplies.get(1), "startlocatedialogdata"), "a failed supply");
        assertNotNull(link(get(west + "/systemfans/0", ADMIN).json, "startlocate"));
        assertNull(link(get(west + "/internaldrives/0", ADMIN).json, "startlocate"), "not on a 20xxx system");

        // On EAST, none of the cards, batteries, fans or drives offer a start locate link.
        String east = node(EAST, "node-1-0");
        assertNull(link(get(east + "/adaptercards/1", ADMIN).json, "startlocate"), "not on a 7/8xxx system");
        assertNull(link(get(east + "/batteries/0", ADMIN).json, "startlocate"));
        assertNull(link(get(east + "/systemfans/0", ADMIN).json, "startlocate"));
        assertNull(link(get(east + "/internaldrives", ADMIN).json.path("members").get(0), "startlocate"));
    }

    @Test
    void locatingEachKindOfComponentStartsAndStops() throws Exception {
        String path = node(WEST, "node-2-0");
        // Each row pairs a component path with the componentType that its locate dialog data
        // reports.
        String[][] kinds = {{"adaptercards/1", "ADAPTERCARDS"}, {"powersupplies/0", "POWERSUPPLY"},
                {"systemfans/1", "SYSTEMFANS"}, {"batteries/0", "BATTERY"}};
        // Every kind goes through the same cycle: start, check locateEnabled on both the item and
        // the stop dialog, stop, check that it is off, then stop again. kind[0] is passed as the
        // assertion message so that a failure names the component.
        for (String[] kind : kinds) {
            String part = path + "/" + kind[0];
            assertEquals(kind[1], get(part + "/dialogdata/locate", ADMIN).json.path("componentType").asText());
            Answer started = put(part + "/locate", ADMIN, "{\"duration\":5}");
            assertEquals(202, started.status, kind[0]);
            assertEquals("FINISHED", started.json.path("state").asText(), kind[0]);
            assertTrue(get(part, ADMIN).json.path("locateEnabled").asBoolean(), kind[0]);
            assertTrue(get(part + "/dialogdata/stoplocate", ADMIN).json.path("locateEnabled").asBoolean(), kind[0]);
            assertEquals("FINISHED", put(part + "/stoplocate", ADMIN, "").json.path("state").asText(), kind[0]);
            assertFalse(get(part, ADMIN).json.path("locateEnabled").asBoolean(), kind[0]);
            // Only the error code of the second stop is checked, not its status.
            Answer idle = put(part + "/stoplocate", ADMIN, "");
            assertEquals("InvalidAction.NO_ACTIVE_LOCATE", idle.json.path("code").asText(), kind[0]);
        }
        // A failed supply is accepted as a task that ends FAILED, while a component without an
        // indicator is refused with 400 before any task is made.
        Answer failed = put(node(WEST, "node-2-1") + "/powersupplies/1/locate", ADMIN, "{}");
        assertEquals("FAILED", failed.json.path("state").asText(), "the array cannot light a failed supply");
        // An unknown fan index gives 404 even on the dialog data.
        assertEquals(404, get(path + "/systemfans/9/dialogdata/locate", ADMIN).status);
    }

    @Test
    void componentsWithoutALocateIndicatorAreRefused() throws Exception {
        // These are the same parts that showed no locate link earlier: a WEST internal drive, card
        // slot 0, the missing battery and an EAST fan.
        String[] parts = {node(WEST, "node-2-0") + "/internaldrives/0", node(WEST, "node-2-0") + "/adaptercards/0",
            node(WEST, "node-2-1") + "/batteries/1", node(EAST, "node-1-0") + "/systemfans/0"};
        for (String part : parts) {
            Answer refused = put(part + "/locate", ADMIN, "{}");
            assertEquals(400, refused.status, part);
            assertEquals("InvalidAction.LOCATE_NOT_SUPPORTED", refused.json.path("code").asText(), part);
        }
    }

    @Test
    void aTornadoSupplyIsLocatedAsTheEnclosuresSupply() throws Exception {
        String psu = node(EAST, "node-1-0") + "/powersupplies/0";
        // A tornado supply's startlocate link points into the cage view service. The substring
        // drops everything before "/cageviewservice/" so that the harness receives a
        // service-relative path.
        String cageStart = link(get(psu, ADMIN).json, "startlocate");
        Answer started = put(cageStart.substring(cageStart.indexOf("/cageviewservice/")), ADMIN, "{\"duration\":5}");
        assertEquals("FINISHED", started.json.path("state").asText());
        // Lighting the supply through the cage service shows up as locateEnabled on the node's own
        // supply resource and on its stop dialog.
        assertTrue(get(psu, ADMIN).json.path("locateEnabled").asBoolean());
        assertTrue(get(psu + "/dialogdata/stoplocate", ADMIN).json.path("locateEnabled").asBoolean());

        assertEquals("FINISHED", put(psu + "/stoplocate", ADMIN, "").json.path("state").asText());
        assertFalse(get(psu, ADMIN).json.path("locateEnabled").asBoolean());
        // Stopping through the node URL also stops the enclosure's supply, so the cage's stop link
        // then has nothing left to stop.
        String cageStop = link(get(psu, ADMIN).json, "stoplocate");
        assertEquals(400, put(cageStop.substring(cageStop.indexOf("/cageviewservice/")), ADMIN, "").status,
                "the enclosure's supply was stopped too");
    }
}
