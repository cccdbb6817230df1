/*
 * Checks the physical-disk view resource end to end through ServiceHarness: each test sends an
 * HTTP request under a token and asserts the status, JSON fields and hypermedia links of the
 * answer. The token decides what comes back. ADMIN reaches disks of both systems, BROWSE only EAST
 * disks and never locate links, and DISK_OPERATOR only WEST with capacities in TiB. All tests
 * share one running server, so the locate test switches locate off again before it ends.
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

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

class PhysicalDiskViewServiceTest {
    private static final String DISKS = "/physicaldiskviewservice";
    /**
     * Ends with a slash so that a disk uid, optionally followed by an action path, can be appended
     * directly, as in EAST_DISKS + "pd-1-0".
     */
    private static final String EAST_DISKS = DISKS + "/systems/" + EAST + "/physicaldisks/";
    /** Sees only WEST, may locate there, and wants disk capacities in TiB. */
    private static final String DISK_OPERATOR = "physicaldisks-token";

    @Test
    void allDisksAreFilterableByKindAndCarryLinksForTheSession() throws Exception {
        // Filters take the form field:value. With FC_15K, ADMIN gets two disks, yet
        // filterableEnums still offers SSD_150K, so that list holds the enum's values rather than
        // only those in the filtered result.
        Answer admin = get(DISKS + "/physicaldisks?filter=deviceTypeAndRpm:FC_15K", ADMIN);
        assertEquals(200, admin.status);
        assertEquals(2, admin.json.path("total").asInt());
        assertTrue(admin.json.path("filterableEnums").path("deviceTypeAndRpm").toString().contains("SSD_150K"));
        // Relies on the listing's order: the first FC_15K member must be the WEST disk pd-2-0.
        JsonNode disk = admin.json.path("members").get(0);
        assertEquals(WEST, disk.path("systemWWN").asText());
        assertEquals(558.0, disk.path("totalCapacity").asDouble());
        assertTrue(link(disk, "self").endsWith(DISKS + "/systems/" + WEST + "/physicaldisks/pd-2-0"));
        assertTrue(link(disk, "startlocatediskmagazine").endsWith("/pd-2-0/locate"));
        assertNotNull(link(admin.json, "buildversion"));

        // Selects the same disk pd-2-0 by uid. DISK_OPERATOR's unit preference turns the 558.0
        // that ADMIN sees into 0.54, and its locate right adds the dialog-data locate link.
        JsonNode inTiB = get(DISKS + "/physicaldisks?filter=uid:pd-2-0", DISK_OPERATOR).json.path("members").get(0);
        assertEquals(0.54, inTiB.path("totalCapacity").asDouble());
        assertNotNull(link(inTiB, "startlocatedialogdatadiskmagazine"));

        Answer browse = get(DISKS + "/physicaldisks", BROWSE);
        // Every member BROWSE receives must belong to EAST, and none may carry a start-locate
        // link.
        for (JsonNode member : browse.json.path("members")) {
            assertEquals(EAST, member.path("systemWWN").asText());
            assertNull(link(member, "startlocatediskmagazine"), "no locate links without CAGE_LOCATE");
        }
    }

    @Test
    void disksOfOneSystemOneCageAndOneDisk() throws Exception {
        // A system the token cannot see answers 404, the same status as an unknown cage or disk
        // further down.
        assertEquals(404, get(DISKS + "/systems/" + WEST + "/physicaldisks", BROWSE).status);
        assertEquals(2, get(DISKS + "/systems/" + WEST + "/physicaldisks?filter=deviceTypeAndRpm:NL_7K", ADMIN)
                .json.path("total").asInt());

        // The cage listing is checked by position, so it must return pd-1-4 before pd-1-5.
        Answer cage = get(DISKS + "/systems/" + EAST + "/cages/cage-1-1/physicaldisks", BROWSE);
        assertEquals(200, cage.status);
        assertEquals("pd-1-4", cage.json.path("members").get(0).path("uid").asText());
        assertEquals("pd-1-5", cage.json.path("members").get(1).path("uid").asText());
        assertEquals(404, get(DISKS + "/systems/" + EAST + "/cages/cage-9/physicaldisks", BROWSE).status);

        Answer disk = get(EAST_DISKS + "pd-1-0", BROWSE);
        assertEquals(200, disk.status);
        assertEquals("cage-1-0", disk.json.path("cageUID").asText());
        assertEquals("SSD_150K", disk.json.path("deviceTypeAndRpm").asText());
        assertTrue(link(disk.json, "self").endsWith(EAST_DISKS + "pd-1-0"));
        assertEquals(404, get(EAST_DISKS + "pd-9", BROWSE).status);
    }

    @Test
    void availableDisksAreTheNewOnesSummedByType() throws Exception {
        // Available disks are grouped by deviceType. Here there is a single FC group with a count
        // of one, so its totalMiB is that one disk's size.
        Answer answer = get(DISKS + "/availabledisks", ADMIN);
        assertEquals(200, answer.status);
        assertEquals(1, answer.json.path("total").asInt());
        JsonNode fc = answer.json.path("members").get(0);
        assertEquals("FC", fc.path("deviceType").asText());
        assertEquals(1, fc.path("count").asInt());
        assertEquals(1142784, fc.path("totalMiB").asLong());
    }

    @Test
    void locatingAMagazineTurnsTheDisksLocateOnAndOff() throws Exception {
        // The dialog data read before locating names the magazine that holds pd-1-2.
        Answer start = get(EAST_DISKS + "pd-1-2/dialogdata/locate", ADMIN);
        assertEquals(200, start.status);
        assertEquals("magazine 0:2", start.json.path("componentName").asText());

        // The locate PUT answers 202 with a Location under /tasks/, but its body already reports
        // FINISHED. That is why the disk read right afterwards shows locateEnabled without any
        // waiting.
        Answer locate = put(EAST_DISKS + "pd-1-2/locate", ADMIN, "{\"duration\":5}");
        assertEquals(202, locate.status);
        assertTrue(locate.location.contains("/tasks/"));
        assertEquals("FINISHED", locate.json.path("state").asText());
        JsonNode disk = get(EAST_DISKS + "pd-1-2", ADMIN).json;
        assertTrue(disk.path("locateEnabled").asBoolean());
        // Start and stop links exclude each other: while locate is on, only the stop link is
        // offered.
        assertNotNull(link(disk, "stoplocatediskmagazine"));
        assertNull(link(disk, "startlocatediskmagazine"));

        // Locate is switched off again here. The server is shared by every test in the run and
        // JUnit does not fix test order, so leaving it on would change pd-1-2 for the other tests.
        assertEquals(200, get(EAST_DISKS + "pd-1-2/dialogdata/stoplocate", ADMIN).status);
        Answer stop = put(EAST_DISKS + "pd-1-2/stoplocate", ADMIN, "");
        assertEquals(202, stop.status);
        assertEquals("FINISHED", stop.json.path("state").asText());
        assertFalse(get(EAST_DISKS + "pd-1-2", ADMIN).json.path("locateEnabled").asBoolean());
    }

    @Test
    void locateIsRefusedWithoutActiveLocateOnVacatedDisksAndWithoutTheRight() throws Exception {
        // pd-1-0 has no locate running, so both the stop dialog and the stop PUT are refused with
        // 400.
        Answer noLocate = get(EAST_DISKS + "pd-1-0/dialogdata/stoplocate", ADMIN);
        assertEquals(400, noLocate.status);
        assertEquals("InvalidAction.NO_ACTIVE_LOCATE", noLocate.json.path("code").asText());
        assertEquals(400, put(EAST_DISKS + "pd-1-0/stoplocate", ADMIN, "").status);

        Answer vacated = get(EAST_DISKS + "pd-1-5/dialogdata/locate", ADMIN);
        assertEquals(400, vacated.status);
        assertEquals("InvalidAction.CANT_LOCATE_VACATED_DISK", vacated.json.path("code").asText());
        // Errors carry an args array next to the code, and the first argument must read "5".
        assertEquals("5", vacated.json.path("args").get(0).asText());
        assertEquals(400, put(EAST_DISKS + "pd-1-5/locate", ADMIN, "{}").status);

        // The same requests that give ADMIN a 400 on pd-1-0 give BROWSE a 403, so the right is
        // checked before the disk's locate state.
        assertEquals(403, get(EAST_DISKS + "pd-1-0/dialogdata/locate", BROWSE).status);
        assertEquals(403, get(EAST_DISKS + "pd-1-0/dialogdata/stoplocate", BROWSE).status);
        assertEquals(403, put(EAST_DISKS + "pd-1-0/locate", BROWSE, "{}").status);
        assertEquals(403, put(EAST_DISKS + "pd-1-0/stoplocate", BROWSE, "").status);
    }

    @Test
    void mapIndexLeadsFromTheDiskToItsCagePortsAndNodes() throws Exception {
        // childLimit caps how many children a level returns, while totalChildren still counts them
        // all: the cage reports 2 but lists 1.
        Answer answer = get(EAST_DISKS + "pd-1-2/mapindex?childLimit=1", ADMIN);
        assertEquals(200, answer.status);
        JsonNode cage = answer.json.path("children").get(0);
        assertEquals("cage-1-0", cage.path("uid").asText());
        assertEquals(2, cage.path("totalChildren").asInt());
        assertEquals(1, cage.path("children").size());
        JsonNode port = cage.path("children").get(0);
        assertEquals("port", port.path("type").asText());
        // The index leads from disk to cage, then to port, then to controller node.
        assertEquals("controllernode", port.path("children").get(0).path("type").asText());
    }
}
