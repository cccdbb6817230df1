/*
 * Exercises the cage view service end to end through ServiceHarness: each test sends get or put
 * requests under a session token and checks the status, the JSON body and the named links on it.
 * As the assertions show, the data has cage-1-0 and cage-1-1 on EAST and cage-2-0 on WEST. ADMIN
 * may do everything, BROWSE sees only EAST and gets no locate links, and CAGE_OPERATOR may locate
 * but not edit. Tests that change state, such as a locate or a location, undo it before they end,
 * because all tests share the same data and run in no guaranteed order.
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

class CageViewServiceTest {
    private static final String CAGES = "/cageviewservice";
    /**
     * Ends with a slash so a cage uid can be appended directly.
     */
    private static final String EAST_CAGES = CAGES + "/systems/" + EAST + "/cages/";
    private static final String WEST_CAGES = CAGES + "/systems/" + WEST + "/cages/";
    /** Sees only EAST, may locate but not modify cages, and wants cage capacities in TiB. */
    private static final String CAGE_OPERATOR = "cages-token";

    /**
     * Scans the collection's members array for the entry whose uid matches and returns null when
     * none does. A missing members key iterates as empty, so it also gives null, and chaining
     * path() on that result fails with a NullPointerException rather than an assertion message.
     */
    private static JsonNode member(JsonNode collection, String uid) {
        for (JsonNode member : collection.path("members")) {
            if (uid.equals(member.path("uid").asText())) {
                return member;
            }
        }
        return null;
    }

    @Test
    void cagesOfAllSystemsOfAListOfOneSystemAndOneCarryLinksForTheSession() throws Exception {
        // ADMIN sees all three cages across both systems.
        Answer all = get(CAGES + "/cages", ADMIN);
        assertEquals(200, all.status);
        assertEquals(3, all.json.path("total").asInt());
        assertNotNull(link(all.json, "buildversion"));
        JsonNode cage = member(all.json, "cage-1-0");
        assertEquals("DCN1", cage.path("type").asText());
        // Links on a member point at the system-scoped cage URL even though the member was listed
        // from the all-systems collection.
        assertTrue(link(cage, "self").endsWith(EAST_CAGES + "cage-1-0"));
        assertTrue(link(cage, "editcagelocation").endsWith(EAST_CAGES + "cage-1-0/location"));
        assertTrue(link(cage, "startlocatecage").endsWith(EAST_CAGES + "cage-1-0/startlocate"));
        assertNull(link(cage, "stoplocatecage"), "an idle cage gets only the start pair");

        // listUID narrows the result to a saved list of two cages that includes WEST's; an unknown
        // list gives 404 rather than an empty result.
        Answer listed = get(CAGES + "/cages?listUID=list-cages", ADMIN);
        assertEquals(2, listed.json.path("total").asInt());
        assertNotNull(member(listed.json, "cage-2-0"));
        assertEquals(404, get(CAGES + "/cages?listUID=no-such-list", ADMIN).status);

        // The same cage carries different links per session: the operator gets locate but not
        // location editing, and BROWSE gets neither.
        JsonNode operated = member(get(CAGES + "/systems/" + EAST + "/cages", CAGE_OPERATOR).json, "cage-1-1");
        assertNotNull(link(operated, "startlocatecage"));
        assertNull(link(operated, "editcagelocation"), "no location change without CAGE_MODIFY");
        JsonNode browsed = member(get(CAGES + "/systems/" + EAST + "/cages", BROWSE).json, "cage-1-1");
        assertNull(link(browsed, "startlocatecage"));
        // A system the session cannot see answers 404, as if absent, not 403.
        assertEquals(404, get(CAGES + "/systems/" + WEST + "/cages", BROWSE).status);

        // A cage requested by uid alone redirects with 301 to its system-scoped URL, which is read
        // from the answer's location.
        Answer moved = get(CAGES + "/cages/cage-2-0", ADMIN);
        assertEquals(301, moved.status);
        assertTrue(moved.location.endsWith(WEST_CAGES + "cage-2-0"));
        Answer one = get(WEST_CAGES + "cage-2-0", ADMIN);
        assertEquals("Rack B2, U10", one.json.path("location").asText());
        assertNotNull(link(one.json, "schematic"));
        // The same uid under the wrong system is not found.
        assertEquals(404, get(EAST_CAGES + "cage-2-0", ADMIN).status);
    }

    @Test
    void overviewSumsTheCageInTheSessionsCagesUnit() throws Exception {
        // ADMIN's session shows capacity in GiB and CAGE_OPERATOR's in TiB. 7452.04 GiB / 1024 =
        // 7.2774..., shown as 7.28, so the figure is rounded to two decimals after conversion.
        JsonNode overview = get(EAST_CAGES + "cage-1-1/overview", ADMIN).json;
        assertEquals(7452.04, overview.path("totalCapacity").asDouble());
        assertEquals("GiB", overview.path("capacityUnit").asText());
        assertEquals(2, overview.path("magazines").asInt());
        assertEquals(2, overview.path("degradedComponents").asInt(), "the failed supply and the failed disk");
        JsonNode inTiB = get(EAST_CAGES + "cage-1-1/overview", CAGE_OPERATOR).json;
        assertEquals(7.28, inTiB.path("totalCapacity").asDouble());
        assertEquals("TiB", inTiB.path("capacityUnit").asText());
    }

    @Test
    void schematicDrawsTheNodeEnclosureTheDriveEnclosureOrNothing() throws Exception {
        // cage-1-0 is a node enclosure, so its schematic carries the node pair (with node-1-1
        // second), ten node ports and four disks.
        JsonNode enclosure = get(EAST_CAGES + "cage-1-0/schematic", ADMIN).json;
        assertTrue(enclosure.path("hasSchematic").asBoolean());
        assertEquals("node-1-1", enclosure.path("nodePair").get(1).path("uid").asText());
        assertEquals(10, enclosure.path("nodePorts").size());
        assertNotNull(link(enclosure.path("nodePair").get(0), "locatectrlnode"));
        JsonNode nodeSupply = enclosure.path("powerSupplies").get(0);
        assertTrue(link(nodeSupply, "startlocate").endsWith(EAST_CAGES + "cage-1-0/powersupplies/0/startlocate"),
                "node supplies of the 8400 are located as the enclosure's");
        // Node supplies and cage supplies are separate arrays, and cage supplies use their index
        // as uid.
        assertEquals("0", enclosure.path("cagePowerSupplies").get(0).path("uid").asText());
        assertTrue(link(enclosure.path("dpPortConnections").get(0), "connectednode").endsWith("/node-1-0"));
        assertEquals(4, enclosure.path("physicalDisks").size());
        assertNotNull(link(enclosure.path("cage"), "startlocatecage"));

        // cage-1-1 is a drive enclosure, so nodePair is absent rather than empty.
        JsonNode drive = get(EAST_CAGES + "cage-1-1/schematic", ADMIN).json;
        assertTrue(drive.path("nodePair").isMissingNode());
        List<String> cabling = new ArrayList<>();
        // Each connection names either a node or a cage, and the missing uid reads as an empty
        // string. A row like "0:0:1>node-1-0" therefore shows which one was set, and the list pins
        // the order too.
        drive.path("dpPortConnections").forEach(sfp -> cabling.add(sfp.path("portPos").asText() + ">"
                + sfp.path("connectedNodeUID").asText() + sfp.path("connectedCageUID").asText()));
        assertEquals(List.of("0:0:1>node-1-0", "1:0:1>node-1-1", "0:2>cage-1-0", "1:2>cage-1-0"), cabling);
        assertTrue(link(drive.path("dpPortConnections").get(2), "connectedcage").endsWith(EAST_CAGES + "cage-1-0"));
        // Locate links here follow the component endpoints: present for ADMIN, absent on a failed
        // supply and absent for BROWSE.
        assertNotNull(link(drive.path("fans").get(0), "startlocate"));
        assertNotNull(link(drive.path("interfaceCards").get(1), "stoplocatedialogdata"));
        assertNull(link(drive.path("cagePowerSupplies").get(1), "startlocate"), "a failed supply cannot be located");
        assertNull(link(get(EAST_CAGES + "cage-1-1/schematic", BROWSE).json.path("fans").get(0), "startlocate"));

        // cage-2-0 has no schematic: the flag is false, the drawing's arrays are absent and the
        // cage link is left out.
        JsonNode bare = get(WEST_CAGES + "cage-2-0/schematic", ADMIN).json;
        assertFalse(bare.path("hasSchematic").asBoolean());
        assertTrue(bare.path("magazines").isMissingNode());
        assertNull(link(bare, "cage"));
    }

    @Test
    void mapIndexHoldsMagazinesWithDisksAndCabledPortsUpToTheChildLimit() throws Exception {
        // The index has six children: magazines holding disks (pd-1-2 comes first under the third)
        // and cabled ports, the sixth of which leads to a controller node.
        JsonNode index = get(EAST_CAGES + "cage-1-0/mapindex", ADMIN).json;
        assertEquals(6, index.path("children").size());
        assertEquals("pd-1-2", index.path("children").get(2).path("children").get(0).path("uid").asText());
        assertEquals("controllernode", index.path("children").get(5).path("children").get(0).path("type").asText());
        // childLimit trims the children array while totalChildren still reports six, so a client
        // can tell the list was cut.
        JsonNode limited = get(EAST_CAGES + "cage-1-0/mapindex?childLimit=2", ADMIN).json;
        assertEquals(6, limited.path("totalChildren").asInt());
        assertEquals(2, limited.path("children").size());
    }

    @Test
    void componentsCarryLocateLinksWhereTheCageTypeAndTheSessionAllow() throws Exception {
        // Magazine 1 offers a start link to ADMIN only, while magazine 0 offers a stop link
        // instead, like a cage whose locate is on.
        JsonNode magazines = get(EAST_CAGES + "cage-1-1/magazines", ADMIN).json;
        assertEquals("magazine 1:1", member(magazines, "1").path("name").asText());
        assertTrue(link(member(magazines, "1"), "startlocate").endsWith(EAST_CAGES + "cage-1-1/magazines/1/startlocate"));
        assertNull(link(member(get(EAST_CAGES + "cage-1-1/magazines", BROWSE).json, "1"), "startlocate"));
        assertNotNull(link(get(EAST_CAGES + "cage-1-1/magazines/0", ADMIN).json, "stoplocate"));
        // An unknown magazine gives 404, while unknown cards and fans below answer 403 with the id
        // as the first error argument.
        assertEquals(404, get(EAST_CAGES + "cage-1-1/magazines/7", ADMIN).status);

        assertNotNull(link(member(get(EAST_CAGES + "cage-1-1/interfacecards", ADMIN).json, "0"), "startlocate"));
        assertNotNull(link(get(EAST_CAGES + "cage-1-1/coolingfans/1", ADMIN).json, "startlocate"));
        // WEST's DCS1 cage lists its cards and fans but offers no locate link on any of them.
        JsonNode westCards = get(WEST_CAGES + "cage-2-0/interfacecards", ADMIN).json;
        assertEquals(2, westCards.path("total").asInt());
        assertNull(link(member(westCards, "0"), "startlocate"), "a DCS1 card has no locate indicator");
        assertNull(link(get(WEST_CAGES + "cage-2-0/coolingfans/0", ADMIN).json, "startlocate"));
        assertNull(link(member(get(WEST_CAGES + "cage-2-0/coolingfans", ADMIN).json, "1"), "startlocate"));

        Answer noCard = get(EAST_CAGES + "cage-1-1/interfacecards/7", ADMIN);
        assertEquals(403, noCard.status);
        assertEquals("7", noCard.json.path("args").get(0).asText());
        assertEquals(403, get(EAST_CAGES + "cage-1-1/coolingfans/7", ADMIN).status);

        JsonNode supplies = get(EAST_CAGES + "cage-1-1/powersupplies", ADMIN).json;
        assertNotNull(link(member(supplies, "0"), "stoplocatedialogdata"));
        assertNull(link(member(supplies, "1"), "startlocate"), "a failed supply cannot be located");
        // Disks name the magazine holding them, and SFPs, keyed by portPos, name the cage they are
        // cabled to.
        assertEquals("1", member(get(EAST_CAGES + "cage-1-1/physicaldisks", ADMIN).json, "pd-1-5")
                .path("magazineUID").asText());
        assertEquals("cage-1-0", member(get(EAST_CAGES + "cage-1-1/sfps", ADMIN).json, "1:2")
                .path("connectedCageUID").asText());
    }

    @Test
    void locatingACageStartsAndStopsItsIndicator() throws Exception {
        // Before any locate, the stop dialog is refused with 400 and names the cage, while the
        // locate dialog answers normally.
        Answer noLocate = get(WEST_CAGES + "cage-2-0/dialogdata/stoplocate", ADMIN);
        assertEquals(400, noLocate.status);
        assertEquals("InvalidAction.NO_ACTIVE_LOCATE", noLocate.json.path("code").asText());
        assertEquals("cage0", noLocate.json.path("args").get(0).asText());
        assertEquals("cage0", get(WEST_CAGES + "cage-2-0/dialogdata/locate", ADMIN).json.path("cageName").asText());

        // Starting answers 202 with a task already FINISHED; the cage then reports locateEnabled
        // and swaps its start link for a stop link.
        Answer started = put(WEST_CAGES + "cage-2-0/startlocate", ADMIN, "{\"duration\":5}");
        assertEquals(202, started.status);
        assertEquals("FINISHED", started.json.path("state").asText());
        JsonNode cage = get(WEST_CAGES + "cage-2-0", ADMIN).json;
        assertTrue(cage.path("locateEnabled").asBoolean());
        assertNotNull(link(cage, "stoplocatecage"));
        assertNull(link(cage, "startlocatecage"));
        assertEquals(200, get(WEST_CAGES + "cage-2-0/dialogdata/stoplocate", ADMIN).status);

        // Stopping returns the cage to idle, so a second stop fails with 400 and the cage is left
        // as the test found it.
        assertEquals(202, put(WEST_CAGES + "cage-2-0/stoplocate", ADMIN, "").status);
        assertFalse(get(WEST_CAGES + "cage-2-0", ADMIN).json.path("locateEnabled").asBoolean());
        assertEquals(400, put(WEST_CAGES + "cage-2-0/stoplocate", ADMIN, "").status);
    }

    @Test
    void locatingCageComponentsStartsAndStopsTheirIndicators() throws Exception {
        // Each entry splits into a list name and a uid; for example, "magazines/1" gives list
        // .../cage-1-1/magazines and uid "1". The operator drives the locate, while ADMIN reads
        // the list to see the flag.
        for (String component : new String[] {"magazines/1", "interfacecards/0", "coolingfans/1", "powersupplies/0"}) {
            String path = EAST_CAGES + "cage-1-1/" + component;
            String list = EAST_CAGES + "cage-1-1/" + component.substring(0, component.indexOf('/'));
            String uid = component.substring(component.indexOf('/') + 1);
            // getTextValue is null unless componentName is a JSON string, so this checks its type
            // as well as its presence.
            assertNotNull(get(path + "/dialogdata/locate", CAGE_OPERATOR).json.path("componentName").getTextValue());
            Answer started = put(path + "/startlocate", CAGE_OPERATOR, "{\"duration\":5}");
            assertEquals(202, started.status, component);
            assertEquals("FINISHED", started.json.path("state").asText(), component);
            assertTrue(member(get(list, ADMIN).json, uid).path("locateEnabled").asBoolean(), component);
            assertEquals(200, get(path + "/dialogdata/stoplocate", CAGE_OPERATOR).status);
            assertEquals(202, put(path + "/stoplocate", CAGE_OPERATOR, "").status, component);
            assertFalse(member(get(list, ADMIN).json, uid).path("locateEnabled").asBoolean(), component);
            // The repeated stop proves the first one ended the locate, which leaves each component
            // idle for other tests.
            assertEquals(400, put(path + "/stoplocate", CAGE_OPERATOR, "").status, component);
        }
        assertEquals("magazine 1:1", get(EAST_CAGES + "cage-1-1/magazines/1/dialogdata/locate", ADMIN)
                .json.path("componentName").asText());
        // Locating failed supply 1 still returns a task whose state is FAILED; the status is not
        // checked.
        assertEquals("FAILED", put(EAST_CAGES + "cage-1-1/powersupplies/1/startlocate", ADMIN, "{}")
                .json.path("state").asText());
        // A DCS1 card cannot be located at all, which gives a different 400 code from a missing
        // locate.
        Answer unsupported = put(WEST_CAGES + "cage-2-0/interfacecards/0/startlocate", ADMIN, "{}");
        assertEquals(400, unsupported.status);
        assertEquals("InvalidAction.LOCATE_NOT_SUPPORTED", unsupported.json.path("code").asText());
        // An unknown fan gives 404 on put, unlike the 403 its get returns above.
        assertEquals(404, put(EAST_CAGES + "cage-1-1/coolingfans/7/startlocate", ADMIN, "{}").status);
    }

    @Test
    void locateNeedsCageLocate() throws Exception {
        // BROWSE is refused with 403 on every locate endpoint, dialog or action, for the cage and
        // for each component kind.
        for (String path : new String[] {"cage-1-1", "cage-1-1/magazines/1", "cage-1-1/interfacecards/0",
                "cage-1-1/coolingfans/0", "cage-1-1/powersupplies/0"}) {
            assertEquals(403, get(EAST_CAGES + path + "/dialogdata/locate", BROWSE).status, path);
            assertEquals(403, get(EAST_CAGES + path + "/dialogdata/stoplocate", BROWSE).status, path);
            assertEquals(403, put(EAST_CAGES + path + "/startlocate", BROWSE, "{}").status, path);
            assertEquals(403, put(EAST_CAGES + path + "/stoplocate", BROWSE, "").status, path);
        }
    }

    @Test
    void editingTheLocationShowsInTheNextGetAndNeedsCageModify() throws Exception {
        String cage = EAST_CAGES + "cage-1-1";
        // Reads the current location first so the test can put it back at the end.
        String before = get(cage + "/dialogdata/location", ADMIN).json.path("location").asText();
        assertEquals("Rack A1, U5", before);
        Answer edited = put(cage + "/location", ADMIN, "{\"location\":\"Rack C3, U7\"}");
        assertEquals(202, edited.status);
        assertEquals("FINISHED", edited.json.path("state").asText());
        assertEquals("Rack C3, U7", get(cage, ADMIN).json.path("location").asText());
        // Restores the original location so other tests see the original value.
        assertEquals(202, put(cage + "/location", ADMIN, "{\"location\":\"" + before + "\"}").status);
        assertEquals(before, get(cage, ADMIN).json.path("location").asText());

        // A body with no location gives 400 rather than clearing the location.
        assertEquals(400, put(cage + "/location", ADMIN, "{}").status);
        // CAGE_OPERATOR lacks CAGE_MODIFY, so both the edit and its dialog data give 403, and the
        // location stays unchanged.
        assertEquals(403, put(cage + "/location", CAGE_OPERATOR, "{\"location\":\"x\"}").status);
        assertEquals(403, get(cage + "/dialogdata/location", CAGE_OPERATOR).status);
        assertEquals(before, get(cage, ADMIN).json.path("location").asText());
    }
}
