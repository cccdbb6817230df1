/*
 * Drives the ports view resource over HTTP through ServiceHarness. The tests cover listings and
 * filters, per-port links, dialog data, and the PUT and POST actions whose bodies report a task
 * state. Each test compares what ADMIN, BROWSE and OPERATOR may see and do. Because every test
 * class talks to one shared server, most tests that change a port put the old setting back before
 * they end. The private helpers at the bottom reduce JSON collections and link arrays to lists of
 * strings, so expected uids, rels and warnings can be compared as lists.
 */
package com.hp.tpd.system;

import static com.hp.tpd.system.ServiceHarness.ADMIN;
import static com.hp.tpd.system.ServiceHarness.BROWSE;
import static com.hp.tpd.system.ServiceHarness.EAST;
import static com.hp.tpd.system.ServiceHarness.WEST;
import static com.hp.tpd.system.ServiceHarness.get;
import static com.hp.tpd.system.ServiceHarness.link;
import static com.hp.tpd.system.ServiceHarness.post;
import static com.hp.tpd.system.ServiceHarness.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.tpd.system.ServiceHarness.Answer;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

class PortsViewServiceTest {
    private static final String PORTS = "/portsviewservice";
    private static final String SYS = PORTS + "/systems/" + EAST;
    /**
     * As the tests show, this token may read reset, label, LIP and locate dialogs and may ping
     * iSCSI ports. It gets 403 for set-offline, name server sync, RCIP ping, clearing and
     * initializing, and its links omit configurefcport but include lipport.
     */
    private static final String OPERATOR = "ports-operator-token";

    @Test
    void allPortsAreFilterableAndLossOfSyncReportsReady() throws Exception {
        // ADMIN sees 16 ports over both systems, while BROWSE sees 10, the same count as EAST
        // alone below.
        Answer all = get(PORTS + "/ports", ADMIN);
        assertEquals(200, all.status);
        assertEquals(16, all.json.path("total").asInt());
        assertEquals(4, all.json.path("filterableEnums").path("localizedPortState").size());
        // port-1-0-1-2 has lost sync yet must report READY. In the full listing it also lacks
        // modifiedOverride.
        assertEquals("READY", member(all.json, "port-1-0-1-2").path("localizedPortState").asText(),
                "loss of sync is treated as normal");
        assertTrue(member(all.json, "port-1-0-1-2").path("modifiedOverride").isMissingNode());

        // A filter combines with a fields selection. The four ISCSI members then carry a numeric
        // modifiedOverride, which the plain listing above leaves out.
        Answer iscsi = get(PORTS + "/ports?filter=localizedPortType:ISCSI&fields=portRate", ADMIN);
        assertEquals(4, iscsi.json.path("members").size());
        assertTrue(iscsi.json.path("members").get(0).path("modifiedOverride").isNumber());
        assertEquals(10, get(PORTS + "/ports", BROWSE).json.path("total").asInt());
    }

    @Test
    void portsOfASystemANodeAndAHost() throws Exception {
        assertEquals(10, get(SYS + "/ports", ADMIN).json.path("total").asInt());
        Answer node = get(SYS + "/nodes/node-1-1/ports", ADMIN);
        assertEquals(5, node.json.path("total").asInt());
        assertEquals("node-1-1", node.json.path("members").get(0).path("nodeUID").asText());
        // noExtraFields=true strips the links from each member, so the first port of the host has
        // an empty links array.
        Answer host = get(SYS + "/hosts/host-1-hv01/ports?noExtraFields=true", ADMIN);
        // Host ports must come back in exactly this order.
        assertEquals(List.of("port-1-0-1-1", "port-1-1-1-1"), uids(host.json));
        assertEquals(0, host.json.path("members").get(0).path("links").size());
        assertEquals(404, get(SYS + "/nodes/node-9/ports", ADMIN).status);
        assertEquals(404, get(SYS + "/hosts/host-9/ports", ADMIN).status);
        // Like the disk service, a system outside the token's view answers 404 rather than 403.
        assertEquals(404, get(PORTS + "/systems/" + WEST + "/ports", BROWSE).status);
    }

    @Test
    void portLinksFollowTypeStateRightsAndPreference() throws Exception {
        JsonNode fc = get(SYS + "/ports/port-1-0-1-1", ADMIN).json;
        assertEquals("0:1:1", fc.path("lpid").asText());
        assertEquals("host", fc.path("connectionMode").asText());
        assertTrue(rels(fc).containsAll(List.of("hosts", "configurefcport", "pingport", "locateport",
                "dialogdataresetports", "dialogdatasetofflineports", "clearport", "initializeport")));
        // ADMIN lacks lipport while OPERATOR has it, so the advanced actions follow a preference
        // tied to the token and not rights alone.
        assertFalse(rels(fc).contains("lipport"), "no advanced actions without the preference");
        // Counts the controllernode links, requiring at least one and that each one's href ends
        // with the node the port sits on.
        int nodeLinks = 0;
        for (JsonNode l : fc.path("links")) {
            if ("controllernode".equals(l.path("rel").asText())) {
                nodeLinks++;
                assertTrue(l.path("href").asText().endsWith("/node-1-0"), "controllernode links name the node");
            }
        }
        assertTrue(nodeLinks > 0);
        JsonNode iscsi = get(SYS + "/ports/port-1-0-2-1", ADMIN).json;
        assertTrue(rels(iscsi).containsAll(List.of("portviewsessions", "configureiscsiport", "pingiscsiport")));
        // port-1-1-2-1 is offline, so it offers no locateport link. The same port is refused with
        // PORT_IS_OFFLINE in the locate tests below.
        assertFalse(rels(get(SYS + "/ports/port-1-1-2-1", ADMIN).json).contains("locateport"), "offline port");

        List<String> operator = rels(get(SYS + "/ports/port-1-0-1-1", OPERATOR).json);
        assertTrue(operator.containsAll(List.of("setportstate", "dialogdataresetports", "labelport", "lipport",
                "pingport", "locateport")));
        assertFalse(operator.contains("dialogdatasetofflineports"));
        assertFalse(operator.contains("configurefcport"));
        // BROWSE keeps read-only links such as hosts, but none that start an action.
        List<String> browse = rels(get(SYS + "/ports/port-1-0-1-1", BROWSE).json);
        assertTrue(browse.contains("hosts"));
        assertFalse(browse.contains("setportstate") || browse.contains("pingport") || browse.contains("locateport"));
        assertEquals(404, get(SYS + "/ports/port-9", ADMIN).status);
    }

    @Test
    void hostsAndSessionsOfAPort() throws Exception {
        Answer hosts = get(SYS + "/ports/port-1-0-1-1/hosts", BROWSE);
        // The hosts of a port are compared in order.
        assertEquals(List.of("host-1-hv01", "host-1-db01"), uids(hosts.json));
        JsonNode session = get(SYS + "/ports/port-1-0-2-1/sessions", BROWSE).json.path("members").get(0);
        assertEquals("iqn.1998-01.com.example:web01", session.path("iscsiName").asText());
        assertEquals("web01", session.path("hostName").asText());
        // A Fibre Channel port has no iSCSI sessions: the answer is an empty collection with total
        // 0, not an error.
        assertEquals(0, get(SYS + "/ports/port-1-0-1-1/sessions", BROWSE).json.path("total").asInt());
    }

    @Test
    void mapIndexListsConnectedDevicesUpToTheLimit() throws Exception {
        // With childLimit=1, one child is listed while totalChildren stays 2. Without a limit, the
        // second port lists both of its children.
        JsonNode index = get(SYS + "/ports/port-1-0-0-1/mapindex?childLimit=1", ADMIN).json;
        assertEquals("0:0:1", index.path("name").asText());
        assertEquals(2, index.path("totalChildren").asInt());
        assertEquals(1, index.path("children").size());
        assertEquals("cage", index.path("children").get(0).path("type").asText());
        assertEquals(2, get(SYS + "/ports/port-1-0-1-1/mapindex", ADMIN).json.path("children").size());
    }

    @Test
    void throughputIsComputedFromTheCounters() throws Exception {
        // Rates come from the port's counters. readIOPS and totalKiBps are fixed values, so any
        // change to the counter fixture or the formula shows up here.
        JsonNode one = get(SYS + "/ports/port-1-0-1-1/resources", ADMIN).json;
        assertEquals("0:1:1", one.path("lpid").asText());
        assertEquals(1500.0, one.path("readIOPS").asDouble());
        assertEquals(128000.0, one.path("totalKiBps").asDouble());
        // Repeated ports parameters select ports by lpid, and the body is a bare array with one
        // entry per port. The second entry is read as 1:1:1's. With no ports the array is empty,
        // and an unknown lpid fails the whole request with 404.
        Answer several = put(SYS + "/ports/throughput?ports=0:1:1&ports=1:1:1", ADMIN, "");
        assertEquals(2, several.json.size());
        assertEquals(1400.0, several.json.get(1).path("totalIOPS").asDouble());
        assertEquals(0, put(SYS + "/ports/throughput", ADMIN, "").json.size());
        assertEquals(404, put(SYS + "/ports/throughput?ports=9:9:9", ADMIN, "").status);
    }

    @Test
    void fcPortConfiguration() throws Exception {
        // Each connection mode in the dialog links to a connModes sub-resource named by the mode's
        // text. That sub-resource returns two connTypes for host and one for the other two modes.
        String port = SYS + "/ports/port-1-0-1-1/dialogdata/configurefcports";
        JsonNode dialog = get(port, ADMIN).json;
        assertEquals(3, dialog.path("connectionModeVals").size());
        for (JsonNode mode : dialog.path("connectionModeVals")) {
            String text = mode.path("connectionModesSetting").path("text").asText();
            assertTrue(link(mode, "dialogdataconfigfcportsmodedependencies").endsWith(port + "/connModes/" + text));
            JsonNode fields = get(port + "/connModes/" + text, ADMIN).json;
            assertEquals(text.equals("host") ? 2 : 1, fields.path("connTypes").size());
        }
        assertTrue(link(dialog, "dialogdataconfigurefcportscheck").endsWith(port + "/getwarnings"));
        // A mode that is not offered answers 400.
        assertEquals(400, get(port + "/connModes/fabric", ADMIN).status);

        // Switching to disk mode counts as a mode change. Its second warning reports how many
        // hosts are affected, and an empty request is no change at all.
        JsonNode change = post(port + "/checkmodechange", ADMIN, "{\"connectionMode\":\"disk\"}").json;
        assertTrue(change.path("modeChange").asBoolean());
        assertTrue(change.path("warnings").get(1).asText().startsWith("2 host(s)"));
        assertFalse(post(port + "/checkmodechange", ADMIN, "{}").json.path("modeChange").asBoolean());
        // An unsupported link speed yields a leading warning. A supported one, 16, yields only the
        // warning that the port goes offline briefly.
        JsonNode warnings = post(port + "/getwarnings", ADMIN, "{\"connType\":\"loop\",\"linkSpeed\":\"32\"}").json;
        assertEquals(List.of("Port 0:1:1 goes offline briefly while the settings are applied"),
                texts(post(port + "/getwarnings", ADMIN, "{\"linkSpeed\":\"16\"}").json.path("warnings")));
        assertEquals("Link speed 32 is not supported", warnings.path("warnings").get(0).asText());

        String fcport = SYS + "/fcports/port-1-0-1-2";
        // Configuration runs as a task: 202 and FINISHED, with the new speed visible at once. An
        // invalid mode and type combination is not refused up front but comes back as a FAILED
        // task.
        Answer task = put(fcport, ADMIN, "{\"linkSpeed\":\"16\"}");
        assertEquals(202, task.status);
        assertEquals("FINISHED", task.json.path("state").asText());
        assertEquals("16", get(SYS + "/ports/port-1-0-1-2", ADMIN).json.path("linkSpeed").asText());
        assertEquals("FAILED", put(fcport, ADMIN, "{\"connectionMode\":\"rcfc\",\"connType\":\"loop\"}").json
                .path("state").asText());
        // Puts the port's speed back for the tests that follow.
        put(fcport, ADMIN, "{\"linkSpeed\":\"8\"}");
        assertEquals("8", get(SYS + "/ports/port-1-0-1-2", ADMIN).json.path("linkSpeed").asText());

        assertEquals(400, get(SYS + "/ports/port-1-0-2-1/dialogdata/configurefcports", ADMIN).status);
        assertEquals(403, get(port, BROWSE).status);
        assertEquals(403, post(port + "/getwarnings", BROWSE, "{}").status);
        assertEquals(403, put(fcport, BROWSE, "{\"linkSpeed\":\"16\"}").status);
        // ADMIN also gets 403 on these two, so a 403 cannot be read as a missing right alone.
        assertEquals(403, put(SYS + "/ports/port-1-0-0-1/configureport", ADMIN, "{}").status);
        assertEquals(403, put(SYS + "/ports/port-1-0-2-1/ping", ADMIN, "{}").status);
    }

    @Test
    void iscsiAndRcipPortConfiguration() throws Exception {
        String dialog = SYS + "/ports/port-1-0-2-1/dialogdata/configureiscsiports";
        assertEquals(1500, get(dialog, ADMIN).json.path("mtu").asInt());
        // Changes the address and MTU, checks them through the dialog, then restores them. An
        // address with an octet above 255 yields a FAILED task that leaves the settings unchanged.
        assertEquals("FINISHED", put(SYS + "/iscsiports/port-1-0-2-1", ADMIN,
                "{\"ipAddress\":\"10.10.1.31\",\"mtu\":9000}").json.path("state").asText());
        JsonNode changed = get(dialog, ADMIN).json;
        assertEquals("10.10.1.31", changed.path("ipAddress").asText());
        assertEquals(9000, changed.path("mtu").asInt());
        put(SYS + "/iscsiports/port-1-0-2-1", ADMIN, "{\"ipAddress\":\"10.10.1.21\",\"mtu\":1500}");
        assertEquals("FAILED", put(SYS + "/iscsiports/port-1-0-2-1", ADMIN, "{\"ipAddress\":\"10.10.1.300\"}").json
                .path("state").asText());
        assertEquals("10.10.1.21", get(dialog, ADMIN).json.path("ipAddress").asText());
        // A non-numeric MTU is refused with 400 before any task is created.
        assertEquals(400, put(SYS + "/iscsiports/port-1-0-2-1", ADMIN, "{\"mtu\":\"big\"}").status);

        String rcip = SYS + "/ports/port-1-1-3-1/dialogdata/configurercipports";
        // Sets the RCIP gateway, checks it, then restores it.
        put(SYS + "/rcipports/port-1-1-3-1", ADMIN, "{\"gateway\":\"10.20.1.254\"}");
        assertEquals("10.20.1.254", get(rcip, ADMIN).json.path("gateway").asText());
        put(SYS + "/rcipports/port-1-1-3-1", ADMIN, "{\"gateway\":\"10.20.1.1\"}");
        assertEquals("10.20.1.1", get(rcip, ADMIN).json.path("gateway").asText());

        // port-1-0-3-1 is the RCIP port pinged below, so the iSCSI dialog refuses it with
        // ISCSI_ONLY.
        Answer notIscsi = get(SYS + "/ports/port-1-0-3-1/dialogdata/configureiscsiports", ADMIN);
        assertEquals("InvalidAction.ISCSI_ONLY", notIscsi.json.path("code").asText());
        assertEquals(403, get(dialog, BROWSE).status);
        assertEquals(403, put(SYS + "/iscsiports/port-1-0-2-1", BROWSE, "{\"mtu\":9000}").status);
        assertEquals(403, put(SYS + "/rcipports/port-1-1-3-1", BROWSE, "{\"mtu\":9000}").status);
    }

    @Test
    void locatingAPort() throws Exception {
        String port = SYS + "/ports/port-1-1-3-1";
        // OPERATOR may read the locate dialog. locateON starts false, and stopping without a
        // running locate gives NO_ACTIVE_LOCATE.
        assertFalse(get(port + "/dialogdata/locateport", OPERATOR).json.path("locateON").asBoolean());
        assertEquals("InvalidAction.NO_ACTIVE_LOCATE", get(port + "/dialogdata/stoplocateport", ADMIN).json
                .path("code").asText());
        assertEquals("InvalidAction.PORT_IS_OFFLINE", get(SYS + "/ports/port-1-1-2-1/dialogdata/locateport", ADMIN)
                .json.path("code").asText());

        // After a successful locate, the port shows locateEnabled and a stop link. Stopping twice
        // gives NO_ACTIVE_LOCATE on the second PUT, so the port ends with locate off.
        assertEquals("FINISHED", put(port + "/locateport", OPERATOR, "{\"duration\":5}").json.path("state").asText());
        JsonNode located = get(port, ADMIN).json;
        assertTrue(located.path("locateEnabled").asBoolean());
        assertTrue(rels(located).contains("stoplocateport"));
        assertTrue(get(port + "/dialogdata/stoplocateport", ADMIN).json.path("locateON").asBoolean());
        assertEquals("FINISHED", put(port + "/stoplocateport", ADMIN, "").json.path("state").asText());
        assertEquals("InvalidAction.NO_ACTIVE_LOCATE", put(port + "/stoplocateport", ADMIN, "").json.path("code")
                .asText());
        assertEquals("InvalidAction.PORT_IS_OFFLINE", put(SYS + "/ports/port-1-1-2-1/locateport", OPERATOR, "{}")
                .json.path("code").asText());

        assertEquals(403, get(port + "/dialogdata/locateport", BROWSE).status);
        assertEquals(403, put(port + "/locateport", BROWSE, "{}").status);
    }

    @Test
    void settingPortStateAndPingingAnOfflineRcipPort() throws Exception {
        String port = SYS + "/ports/port-1-0-3-1";
        // OPERATOR may reset a port but may not set it offline, while an unknown state is a 400
        // even for ADMIN.
        assertEquals(200, get(port + "/dialogdata/reset", OPERATOR).status);
        assertEquals(403, get(port + "/dialogdata/setoffline", OPERATOR).status);
        assertEquals(403, put(port + "/setportstate", OPERATOR, "{\"state\":\"offline\"}").status);
        assertEquals(400, put(port + "/setportstate", ADMIN, "{\"state\":\"sleep\"}").status);

        // Takes the RCIP port offline, checks that its ping dialog now refuses with
        // PORT_IS_OFFLINE, then resets it to READY. The ping check must come while the port is
        // still offline.
        assertEquals("FINISHED", put(port + "/setportstate", ADMIN, "{\"state\":\"offline\"}").json.path("state")
                .asText());
        assertEquals("OFFLINE", get(port, ADMIN).json.path("localizedPortState").asText());
        assertEquals("InvalidAction.PORT_IS_OFFLINE", get(SYS + "/rcipports/port-1-0-3-1/dialogdata/ping", ADMIN)
                .json.path("code").asText());
        assertEquals("FINISHED", put(port + "/setportstate", OPERATOR, "{\"state\":\"reset\"}").json.path("state")
                .asText());
        assertEquals("READY", get(port, ADMIN).json.path("localizedPortState").asText());
        // Resetting this WEST port fails as a task rather than with an error status.
        assertEquals("FAILED", put(PORTS + "/systems/" + WEST + "/ports/port-2-1-1-1/setportstate", ADMIN,
                "{\"state\":\"reset\"}").json.path("state").asText());
    }

    @Test
    void pingingIsAnsweredFromThePortsNetwork() throws Exception {
        String iscsi = SYS + "/iscsiports/port-1-0-2-1";
        // The ping dialog is pre-filled with the port's own address, the one
        // iscsiAndRcipPortConfiguration restores. A ping sends 3 packets unless count is given.
        assertEquals("10.10.1.21", get(iscsi + "/dialogdata/ping", OPERATOR).json.path("address").asText());
        assertTrue(put(iscsi + "/ping", OPERATOR, "{\"address\":\"10.10.1.50\"}").json.path("stateDescription")
                .asText().endsWith("3 packets transmitted, 3 received"));
        assertTrue(put(iscsi + "/ping", OPERATOR, "{\"address\":\"10.10.1.77\",\"count\":5}").json
                .path("stateDescription").asText().endsWith("5 packets transmitted, 0 received"));
        assertTrue(put(SYS + "/rcipports/port-1-0-3-1/ping", ADMIN, "{\"address\":\"10.20.2.31\"}").json
                .path("stateDescription").asText().endsWith("3 received"));
        // Pinging from the offline iSCSI port is refused with 400.
        assertEquals(400, put(SYS + "/iscsiports/port-1-1-2-1/ping", ADMIN, "{\"address\":\"10.10.1.50\"}").status);
        assertEquals("InvalidAction.RCIP_ISCSI_ONLY", get(SYS + "/ports/port-1-0-1-1/dialogdata/ping", ADMIN).json
                .path("code").asText());
        assertEquals(200, get(SYS + "/ports/port-1-0-3-1/dialogdata/ping", ADMIN).status);
        // RCIP ping needs more than OPERATOR's rights, while an RCIP port reached under the iSCSI
        // path fails with ISCSI_ONLY.
        assertEquals(403, get(SYS + "/rcipports/port-1-0-3-1/dialogdata/ping", OPERATOR).status);
        assertEquals(403, put(SYS + "/rcipports/port-1-0-3-1/ping", OPERATOR, "{\"address\":\"10.20.2.31\"}").status);
        assertEquals("InvalidAction.ISCSI_ONLY", put(SYS + "/iscsiports/port-1-0-3-1/ping", OPERATOR,
                "{\"address\":\"10.20.2.31\"}").json.path("code").asText());
    }

    @Test
    void labelLoopInitializationAndNameServerSync() throws Exception {
        String port = SYS + "/ports/port-1-0-1-1";
        // Reads, changes and then restores the port's label.
        assertEquals("host-a", get(port + "/dialogdata/label", OPERATOR).json.path("label").asText());
        assertEquals(202, put(port + "/label", OPERATOR, "{\"label\":\"fabric-a\"}").status);
        assertEquals("fabric-a", get(port, ADMIN).json.path("label").asText());
        put(port + "/label", OPERATOR, "{\"label\":\"host-a\"}");
        assertEquals(403, put(port + "/label", BROWSE, "{\"label\":\"x\"}").status);

        assertEquals(200, get(port + "/dialogdata/lip", OPERATOR).status);
        // LIP fails as a task on this point-to-point port but finishes on the WEST port.
        assertEquals("FAILED", put(port + "/lip", OPERATOR, "").json.path("state").asText(), "point-to-point port");
        assertEquals("FINISHED", put(PORTS + "/systems/" + WEST + "/ports/port-2-0-0-1/lip", ADMIN, "").json
                .path("state").asText());
        // Name server sync is for ADMIN only.
        assertEquals(403, get(port + "/dialogdata/nameserversync", OPERATOR).status);
        assertEquals("FINISHED", put(port + "/nameserversync", ADMIN, "").json.path("state").asText());
        assertEquals(403, put(port + "/nameserversync", OPERATOR, "").status);
    }

    @Test
    void clearingAnRcfcPortAllowsItsInitialization() throws Exception {
        // Initializing needs an RCFC port that has been cleared. Fibre Channel and iSCSI ports get
        // RCFC_ONLY, with the codes matched exactly.
        String rcfc = SYS + "/ports/port-1-1-1-2";
        assertEquals("InvalidAction.ON_CLEARED_RCFC__ONLY", get(rcfc + "/dialogdata/initializeport", ADMIN).json
                .path("code").asText());
        assertEquals("InvalidAction.RCFC_ONLY", get(SYS + "/ports/port-1-0-1-1/dialogdata/initializeport", ADMIN)
                .json.path("code").asText());
        assertEquals("InvalidAction.RCFC_ONLY", get(SYS + "/ports/port-1-0-2-1/dialogdata/initializeport", ADMIN)
                .json.path("code").asText());

        // The dialog paths use clearPort and initializeport, while the PUT uses initializePort, so
        // each spelling is tested as it is.
        assertEquals(200, get(rcfc + "/dialogdata/clearPort", ADMIN).status);
        assertEquals("FINISHED", put(rcfc + "/clearPort", ADMIN, "").json.path("state").asText());
        assertEquals(200, get(rcfc + "/dialogdata/initializeport", ADMIN).status);
        assertEquals("FINISHED", put(rcfc + "/initializePort", ADMIN, "").json.path("state").asText());
        // Once initialized, the port cannot be initialized again and the dialog refuses with 400.
        // Nothing resets it, so this test passes only once per server start.
        assertEquals("FAILED", put(rcfc + "/initializePort", ADMIN, "").json.path("state").asText());
        assertEquals(400, get(rcfc + "/dialogdata/initializeport", ADMIN).status);

        assertEquals(403, get(rcfc + "/dialogdata/clearPort", BROWSE).status);
        assertEquals(403, put(rcfc + "/clearPort", OPERATOR, "").status);
        assertEquals(403, get(rcfc + "/dialogdata/initializeport", OPERATOR).status);
        assertEquals(403, put(rcfc + "/initializePort", OPERATOR, "").status);
    }

    /**
     * Linear scan over members by uid. It returns null when nothing matches, so a following path
     * call would throw.
     */
    private static JsonNode member(JsonNode collection, String uid) {
        for (JsonNode member : collection.path("members")) {
            if (uid.equals(member.path("uid").asText())) {
                return member;
            }
        }
        return null;
    }

    private static List<String> uids(JsonNode collection) {
        return texts(collection.path("members"), "uid");
    }

    private static List<String> rels(JsonNode entity) {
        return texts(entity.path("links"), "rel");
    }

    /**
     * With no field name, each node's own text is taken, as for warning strings. With one name,
     * that field is read and any further names are ignored. A missing field becomes an empty
     * string.
     */
    private static List<String> texts(JsonNode nodes, String... field) {
        List<String> texts = new ArrayList<>();
        for (JsonNode node : nodes) {
            texts.add(field.length == 0 ? node.asText() : node.path(field[0]).asText());
        }
        return texts;
    }
}
