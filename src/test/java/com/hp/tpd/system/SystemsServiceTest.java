/*
 * Exercises the system service endpoints over HTTP through ServiceHarness, as ADMIN, BROWSE and a
 * session that has array-west selected. Most checks go through get, put and post, which give an
 * Answer with parsed JSON. File downloads and encryption starts use raw instead, a plain
 * HttpClient call that returns the body as text, because those bodies are key file paths or file
 * contents. The encryption tests chain calls: a start writes a key file, saveFile serves it, and a
 * finish, rekey or multipart restore then uses it. Rename is undone in a finally block because
 * other tests read the same system names.
 */
package com.hp.tpd.system;

import static com.hp.tpd.system.ServiceHarness.ADMIN;
import static com.hp.tpd.system.ServiceHarness.BROWSE;
import static com.hp.tpd.system.ServiceHarness.EAST;
import static com.hp.tpd.system.ServiceHarness.WEST;
import static com.hp.tpd.system.ServiceHarness.get;
import static com.hp.tpd.system.ServiceHarness.link;
import static com.hp.tpd.system.ServiceHarness.put;
import static com.hp.tpd.system.ServiceHarness.request;
import static com.hp.tpd.system.ServiceHarness.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.tpd.system.ServiceHarness.Answer;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

class SystemsServiceTest {
    /**
     * Collection path of the system service. The other paths build on it with a WWN and further
     * segments.
     */
    private static final String SYSTEMS = "/systemservice/systems";
    /** Sees both systems, has selected array-west. */
    private static final String SELECTOR = "systems-token";
    /**
     * Node 0 of array-east; the node hardware test appends each part list to it.
     */
    private static final String NODE = SYSTEMS + "/" + EAST + "/nodes/node0";

    @Test
    void listsTheSessionsSystemsNarrowedToTheSelectedOnes() throws Exception {
        // Without a selection, the list holds every system the session can see: two for ADMIN, one
        // for BROWSE.
        assertEquals(2, get(SYSTEMS, ADMIN).json.path("total").asInt());
        Answer browse = get(SYSTEMS, BROWSE);
        assertEquals(1, browse.json.path("total").asInt());
        assertEquals(EAST, browse.json.path("members").get(0).path("systemWWN").asText());
        // Collection links to the meta service's available versions.
        assertTrue(link(browse.json, "availableversions").endsWith("/metaservice/availableversions"));

        // SELECTOR sees both systems but has selected array-west, and the list is narrowed to the
        // selection by default. filterBySelected=false lifts that narrowing.
        Answer selected = get(SYSTEMS, SELECTOR);
        assertEquals(1, selected.json.path("total").asInt());
        assertEquals(WEST, selected.json.path("members").get(0).path("systemWWN").asText());
        assertEquals(2, get(SYSTEMS + "?filterBySelected=false", SELECTOR).json.path("total").asInt());
    }

    @Test
    void oneSystemWithTheLinksOfThisApplicationAndItsServices() throws Exception {
        Answer east = get(SYSTEMS + "/" + EAST, BROWSE);
        assertEquals("array-east", east.json.path("name").asText());
        // Most link relations match their path segment; hostports and historical capacity are the
        // two that differ.
        for (String rel : new String[] {"capacity", "software", "nodes", "cages", "physicaldisks"}) {
            assertTrue(link(east.json, rel).endsWith(SYSTEMS + "/" + EAST + "/" + rel), rel);
        }
        assertTrue(link(east.json, "syshostports").endsWith(SYSTEMS + "/" + EAST + "/hostports"));
        assertTrue(link(east.json, "historicalcapacity").endsWith(SYSTEMS + "/" + EAST + "/capacity/historical"));
        assertNull(link(east.json, "volumes"), "the provisioning application is not deployed here");

        // Services panel of array-east has five entries, the third of them disabled.
        JsonNode services = get(SYSTEMS + "/" + EAST + "/services", BROWSE).json.path("services");
        assertEquals(5, services.size());
        assertEquals("DISABLED", services.get(2).path("state").asText());

        // BROWSE cannot see array-west, so the system and its panels answer 404.
        assertEquals(404, get(SYSTEMS + "/" + WEST, BROWSE).status);
        assertEquals(404, get(SYSTEMS + "/" + WEST + "/services", BROWSE).status);
    }

    @Test
    void renameChangesTheArraysNameAndIsRefusedWithoutRightOrName() throws Exception {
        // Rename answers 204 with no body. The finally block renames back even when the check
        // fails, so later tests still find array-west.
        assertEquals(204, put(SYSTEMS + "/" + WEST, ADMIN, "{\"newName\":\"array-west-2\"}").status);
        try {
            assertEquals("array-west-2", get(SYSTEMS + "/" + WEST, ADMIN).json.path("name").asText());
        } finally {
            assertEquals(204, put(SYSTEMS + "/" + WEST, ADMIN, "{\"newName\":\"array-west\"}").status);
        }
        // The right is checked first: BROWSE gets 403 on array-east.
        assertEquals(403, put(SYSTEMS + "/" + EAST, BROWSE, "{\"newName\":\"other\"}").status);
        // A blank name is refused with 400 and System.Rename.refused, and the name stays as it
        // was.
        Answer empty = put(SYSTEMS + "/" + WEST, ADMIN, "{\"newName\":\" \"}");
        assertEquals(400, empty.status);
        assertEquals("System.Rename.refused", empty.json.path("code").asText());
        assertEquals("array-west", get(SYSTEMS + "/" + WEST, ADMIN).json.path("name").asText());
    }

    @Test
    void capacityIsComputedFromTheDisksAndTheVolumes() throws Exception {
        // The default answer counts thin volumes only; thinOnly=false counts all volumes.
        Answer thin = get(SYSTEMS + "/" + EAST + "/capacity", BROWSE);
        JsonNode nl = member(thin.json, "deviceType", "NL");
        // NL figures add up: failed 3815447 + free 2861585 + allocated 953862 = total 7630894 MiB,
        // and failed is exactly half the total.
        assertEquals(7630894, nl.path("totalMiB").asLong());
        assertEquals(3815447, nl.path("failedMiB").asLong(), "the failed disk");
        assertEquals(2861585, nl.path("freeMiB").asLong());
        assertEquals(953862, nl.path("allocatedMiB").asLong());
        assertEquals(1, member(thin.json, "deviceType", "SSD").path("volumes").asInt(), "thin volumes only");

        Answer all = get(SYSTEMS + "/" + EAST + "/capacity?thinOnly=false", BROWSE);
        assertEquals(1126400, member(all.json, "deviceType", "SSD").path("usedMiB").asLong());
        // Sums totalMiB of every device type except ALL; the ALL member must equal that sum.
        long total = 0;
        for (JsonNode type : all.json.path("members")) {
            total += "ALL".equals(type.path("deviceType").asText()) ? 0 : type.path("totalMiB").asLong();
        }
        assertEquals(total, member(all.json, "deviceType", "ALL").path("totalMiB").asLong());
    }

    @Test
    void historicalCapacityOfASystemIsNarrowedToTimeRangeAndDeviceTypes() throws Exception {
        String historical = SYSTEMS + "/" + EAST + "/capacity/historical";
        // ONE_HOUR gives two samples per type. The ALL member's newest sample must equal the sum
        // of the three types' newest samples.
        Answer hour = get(historical + "?timePeriod=ONE_HOUR", BROWSE);
        assertEquals(4, hour.json.path("total").asInt(), "SSD, FC, NL and ALL");
        JsonNode sum = member(hour.json, "deviceType", "ALL").path("samples");
        assertEquals(2, sum.size());
        long latest = 0;
        for (String type : new String[] {"SSD", "FC", "NL"}) {
            latest += member(hour.json, "deviceType", type).path("samples").get(1).path("allocatedMiB").asLong();
        }
        assertEquals(latest, sum.get(1).path("allocatedMiB").asLong());

        // Naming one device type leaves one member, and ONE_WEEK gives six samples, oldest first.
        Answer week = get(historical + "?timePeriod=ONE_WEEK&deviceTypes=DEVICE_TYPE_SSD", BROWSE);
        assertEquals(1, week.json.path("total").asInt());
        JsonNode samples = week.json.path("members").get(0).path("samples");
        assertEquals(6, samples.size());
        assertTrue(samples.get(0).path("time").asLong() < samples.get(5).path("time").asLong(), "oldest first");

        // An unknown type name is refused with 400 rather than ignored.
        Answer unknown = get(historical + "?deviceTypes=TAPE", BROWSE);
        assertEquals(400, unknown.status);
        assertEquals("System.Capacity.unknownDeviceType", unknown.json.path("code").asText());
    }

    @Test
    void historicalCapacityIsSummedAcrossTheSelectedSystems() throws Exception {
        // The aggregate endpoint takes timeRange and deviceType, not the timePeriod and
        // deviceTypes of the per-system one. Without selectedSystems it sums every system the
        // session sees.
        String aggregated = SYSTEMS + "/capacity/historical?timeRange=ONE_DAY&deviceType=FC";
        JsonNode both = get(aggregated, ADMIN).json.path("members").get(0);
        assertEquals(2, both.path("systemWWNs").size());
        JsonNode east = fcSamples(EAST);
        JsonNode west = fcSamples(WEST);
        assertEquals(4, both.path("samples").size());
        // Sample i of the sum is east's sample i plus west's, so the per-index addition needs both
        // series to hold the same four samples.
        for (int i = 0; i < 4; i++) {
            assertEquals(east.get(i).path("totalMiB").asLong() + west.get(i).path("totalMiB").asLong(),
                    both.path("samples").get(i).path("totalMiB").asLong());
        }
        // Naming one system gives that system's own figures unchanged.
        JsonNode eastOnly = get(aggregated + "&selectedSystems=" + EAST, ADMIN).json.path("members").get(0);
        assertEquals(east.get(3).path("allocatedMiB"), eastOnly.path("samples").get(3).path("allocatedMiB"));
        // Naming a system outside BROWSE's scope answers 404.
        assertEquals(404, get(aggregated + "&selectedSystems=" + WEST, BROWSE).status);
    }

    @Test
    void portListsLinkEachPortToItsNodeScopedUrl() throws Exception {
        // ports counts all ten ports of array-east; hostports and iscsiports count subsets of
        // them.
        assertEquals(10, get(SYSTEMS + "/" + EAST + "/ports", BROWSE).json.path("total").asInt());
        assertEquals(5, get(SYSTEMS + "/" + EAST + "/hostports", BROWSE).json.path("total").asInt());
        Answer iscsi = get(SYSTEMS + "/" + EAST + "/iscsiports", BROWSE);
        assertEquals(2, iscsi.json.path("total").asInt());
        // The self link goes through the owning node, node1. Cutting it at /systemservice/ turns
        // the absolute href into a path that get accepts.
        String self = link(iscsi.json.path("members").get(1), "self");
        assertTrue(self.endsWith(SYSTEMS + "/" + EAST + "/nodes/node1/ports/port-1-1-2-1"), self);
        Answer port = get(self.substring(self.indexOf("/systemservice/")), BROWSE);
        assertEquals("ISCSI", port.json.path("type").asText());
    }

    @Test
    void softwareComponentsOfASystem() throws Exception {
        // member finds the component by name, so the check does not depend on its position in the
        // list.
        Answer software = get(SYSTEMS + "/" + WEST + "/software", ADMIN);
        assertEquals(6, software.json.path("total").asInt());
        assertEquals("3.3.1.460", member(software.json, "name", "Operating system").path("version").asText());
    }

    @Test
    void nodeHardwareListsAndItems() throws Exception {
        // Each node relation must link to NODE plus the relation name and answer 200.
        assertEquals(2, get(SYSTEMS + "/" + EAST + "/nodes", BROWSE).json.path("total").asInt());
        Answer node = get(NODE, BROWSE);
        for (String rel : new String[] {"internaldrives", "processors", "memorymodules", "adaptercards",
                "powersupplies", "ports"}) {
            assertTrue(link(node.json, rel).endsWith(NODE + "/" + rel), rel);
            assertEquals(200, get(NODE + "/" + rel, BROWSE).status, rel);
        }
        // Processors, drives, adapters and power supplies are addressed by index, memory modules
        // by slot name and ports by port id.
        assertEquals(2000, get(NODE + "/processors/0", BROWSE).json.path("speedMHz").asInt());
        assertEquals(8192, get(NODE + "/memorymodules/J0255", BROWSE).json.path("sizeMiB").asInt());
        assertEquals("iSCSI 10Gb 2-port", get(NODE + "/adaptercards/2", BROWSE).json.path("model").asText());
        assertEquals(244198, get(NODE + "/internaldrives/0", BROWSE).json.path("sizeMiB").asInt());
        assertEquals(2, get(NODE + "/powersupplies/1", BROWSE).json.path("fans").asInt());
        assertEquals(2, get(NODE + "/powersupplies/1/fans", BROWSE).json.path("total").asInt());
        assertEquals("host-a", get(NODE + "/ports/port-1-0-1-1", BROWSE).json.path("label").asText());

        // Unknown ids answer 404, including a port that exists but belongs to node1. A non-numeric
        // index answers 400.
        assertEquals(404, get(NODE + "/processors/5", BROWSE).status);
        assertEquals(404, get(NODE + "/ports/port-1-1-1-1", BROWSE).status, "a port of node1");
        assertEquals(404, get(SYSTEMS + "/" + EAST + "/nodes/node9", BROWSE).status);
        assertEquals(400, get(NODE + "/internaldrives/first", BROWSE).status);
        assertEquals(400, get(NODE + "/powersupplies/x/fans", BROWSE).status);
    }

    @Test
    void cagesByNameAndPhysicalDisksByUid() throws Exception {
        // Cages are addressed by name and physical disks by UID.
        assertEquals(2, get(SYSTEMS + "/" + EAST + "/cages", BROWSE).json.path("total").asInt());
        assertEquals("DEGRADED", get(SYSTEMS + "/" + EAST + "/cages/cage1", BROWSE).json.path("state").asText());
        assertEquals(404, get(SYSTEMS + "/" + EAST + "/cages/cage7", BROWSE).status);
        assertEquals(6, get(SYSTEMS + "/" + EAST + "/physicaldisks", BROWSE).json.path("total").asInt());
        Answer disk = get(SYSTEMS + "/" + EAST + "/physicaldisks/pd-1-5", BROWSE);
        assertEquals("FAILED", disk.json.path("state").asText());
        assertEquals("1:1:0", disk.json.path("position").asText());
        // An unknown UID under array-east answers 404.
        assertEquals(404, get(SYSTEMS + "/" + EAST + "/physicaldisks/pd-2-0", BROWSE).status);
    }

    /** Enables encryption on array-west for good: the array has no way back. */
    @Test
    void encryptionIsEnabledOnlyOnceThenRekeyed() throws Exception {
        // start returns the path of the key file the enable wrote. saveFile takes that path
        // URL-encoded and serves the file as an attachment whose text names the system.
        String keyFile = start(WEST, "enablestart", "{\"keyManager\":\"LOCAL\",\"password\":\"west-pw\"}");
        HttpResponse<String> saved = raw(request(SYSTEMS + "/" + WEST + "/darencryption/saveFile?encryption="
                + URLEncoder.encode(keyFile, StandardCharsets.UTF_8), ADMIN));
        assertEquals(200, saved.statusCode());
        assertTrue(saved.headers().firstValue("content-disposition").orElse("").startsWith("attachment"));
        assertTrue(saved.body().contains("system=" + WEST), saved.body());

        // The finish completes enabling, and a second enable start is then refused with 400
        // alreadyEnabled.
        assertTask("FINISHED", put(SYSTEMS + "/" + WEST + "/darencryption/enablefinish", ADMIN,
                "{\"keyManager\":\"LOCAL\"}"));
        Answer twice = put(SYSTEMS + "/" + WEST + "/darencryption/enablestart", ADMIN,
                "{\"keyManager\":\"LOCAL\",\"password\":\"west-pw\"}");
        assertEquals(400, twice.status);
        assertEquals("System.Encryption.alreadyEnabled", twice.json.path("code").asText());

        // Rekey also starts with a password and a key file, then finishes with an empty body.
        start(WEST, "rekeystart", "{\"password\":\"west-pw\"}");
        assertTask("FINISHED", put(SYSTEMS + "/" + WEST + "/darencryption/rekeyfinish", ADMIN, ""));

        // A key file written by array-west is refused by array-east's restore, which fails the
        // task with a message naming the mismatch.
        Answer foreign = restore(EAST, "west-pw", "file", saved.body());
        assertTask("FAILED", foreign);
        assertTrue(foreign.json.path("message").asText().contains("not made by system " + EAST));
    }

    @Test
    void keyStoreBackupIsRestoredOnlyWithItsPassword() throws Exception {
        // Backup start writes a key file. backupfinish answers 200, unlike the finishes checked
        // with assertTask, which answer 202.
        String keyFile = start(EAST, "backupstart", "{\"password\":\"east-pw\"}");
        assertEquals(200, put(SYSTEMS + "/" + EAST + "/darencryption/backupfinish", ADMIN, "").status);
        String contents = raw(request(SYSTEMS + "/" + EAST + "/darencryption/saveFile?encryption="
                + URLEncoder.encode(keyFile, StandardCharsets.UTF_8), ADMIN)).body();
        // A temp file outside the key file folder, whose text saveFile must not serve;
        // deleteOnExit removes it when the JVM ends.
        Path outside = Files.writeString(Files.createTempFile("outside-", ".txt"), "not a key file");
        outside.toFile().deleteOnExit();
        String other = raw(request(SYSTEMS + "/" + EAST + "/darencryption/saveFile?encryption="
                + URLEncoder.encode(outside.toString(), StandardCharsets.UTF_8), ADMIN)).body();
        assertFalse(other.contains("not a key file"), "only the key file folder is served");

        // Restore succeeds only with the backup's own password. A wrong one fails the task with a
        // message mentioning the password.
        assertTask("FINISHED", restore(EAST, "east-pw", "file", contents));
        Answer wrong = restore(EAST, "guess", "file", contents);
        assertTask("FAILED", wrong);
        assertTrue(wrong.json.path("message").asText().contains("password"));
        // The restore reads the form part named file, and any other part name answers 400
        // restoreMissingFileInForm.
        Answer noFile = restore(EAST, "east-pw", "keyfile", contents);
        assertEquals(400, noFile.status);
        assertEquals("System.Encryption.restoreMissingFileInForm", noFile.json.path("code").asText());
        // No rekey was started on array-east in this test, and the rekey finish is expected to
        // fail as a task.
        assertTask("FAILED", put(SYSTEMS + "/" + EAST + "/darencryption/rekeyfinish", ADMIN, ""));
    }

    @Test
    void encryptionOperationsNeedTheRight() throws Exception {
        // BROWSE is stopped by the right before any state check. Although array-east is already
        // enabled, the answer is 403 Forbidden.CONTROL_ENCRYPTION_ENABLE rather than
        // alreadyEnabled.
        Answer enable = put(SYSTEMS + "/" + EAST + "/darencryption/enablestart", BROWSE,
                "{\"keyManager\":\"EKM\",\"password\":\"pw\"}");
        assertEquals(403, enable.status, "the missing right comes before the state");
        assertEquals("Forbidden.CONTROL_ENCRYPTION_ENABLE", enable.json.path("code").asText());
        assertEquals(403, put(SYSTEMS + "/" + EAST + "/darencryption/backupstart", BROWSE, "{\"password\":\"pw\"}")
                .status);
        assertEquals(403, restore(EAST, "pw", "file", "system=" + EAST, BROWSE).status);
    }

    /**
     * One day of FC samples for one system, using the per-system parameters, for comparison with
     * the aggregated series.
     */
    private static JsonNode fcSamples(String system) throws Exception {
        return get(SYSTEMS + "/" + system + "/capacity/historical?timePeriod=ONE_DAY&deviceTypes=FC", ADMIN).json
                .path("members").get(0).path("samples");
    }

    /**
     * Returns the first member whose field text equals value. If none matches, it throws an
     * AssertionError that prints the whole collection, so the failure shows the data.
     */
    private static JsonNode member(JsonNode collection, String field, String value) {
        for (JsonNode member : collection.path("members")) {
            if (value.equals(member.path(field).asText())) {
                return member;
            }
        }
        throw new AssertionError("no member with " + field + " " + value + " in " + collection);
    }

    /**
     * Tasks are expected as 202 answers whatever their outcome. The task's message is the failure
     * text, so a wrong state shows why.
     */
    private static void assertTask(String state, Answer answer) {
        assertEquals(202, answer.status);
        assertEquals(state, answer.json.path("state").asText(), answer.json.path("message").asText());
    }

    /** Runs an encryption start; answers the path of the key file it wrote. */
    private static String start(String system, String operation, String json) throws Exception {
        // Uses raw because the body is a file path, not JSON. A 200 with Content-Type
        // application/dar is required before the path is returned.
        HttpResponse<String> started = raw(request(SYSTEMS + "/" + system + "/darencryption/" + operation, ADMIN)
                .header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString(json)));
        assertEquals(200, started.statusCode(), started.body());
        assertEquals("application/dar", started.headers().firstValue("Content-Type").orElse(""));
        return started.body();
    }

    private static HttpResponse<String> raw(HttpRequest.Builder request) throws Exception {
        // Builds a new HttpClient for each call and reads the whole body as a string, with no
        // status check of its own.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static Answer restore(String system, String password, String part, String contents) throws Exception {
        // Restores as ADMIN.
        return restore(system, password, part, contents, ADMIN);
    }

    private static Answer restore(String system, String password, String part, String contents, String token)
            throws Exception {
        // Builds a one-part multipart body by hand: the part name, a fixed filename recovery.dar
        // and the contents, closed by the boundary with two trailing dashes. The contents must not
        // contain the boundary line, or the part would end early.
        String boundary = "----darboundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part
                + "\"; filename=\"recovery.dar\"\r\nContent-Type: application/octet-stream\r\n\r\n" + contents
                + "\r\n--" + boundary + "--\r\n";
        // The password travels in the X_HP-PASSWORD header, not in the form, and send returns the
        // parsed Answer.
        return send(request(SYSTEMS + "/" + system + "/darencryption/restore", token).header("X_HP-PASSWORD", password)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)));
    }
}
