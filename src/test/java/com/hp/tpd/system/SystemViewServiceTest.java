/*
 * Exercises the system view endpoints over HTTP through the ServiceHarness helpers, as three
 * sessions: ADMIN, BROWSE and an operator token. Each test sends requests, reads the JSON answer
 * and checks statuses, fields and which links appear for the session's rights. Writes run as
 * tasks, and the answer's state field carries FINISHED or FAILED. Tests that change the server
 * (settings edit, locate, EKM servers) end by setting a known value or stopping what they started,
 * because other tests read the same systems and expect, for example, no stop-locate link and a
 * single EKM server.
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
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.tpd.system.ServiceHarness.Answer;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

class SystemViewServiceTest {
    /**
     * Collection path of the view service. A single system is addressed by appending its WWN, and
     * a panel by a further segment.
     */
    private static final String SYSTEMS = "/systemviewservice/systems";
    /** May locate array-east only, and shows system capacities in TiB. */
    private static final String OPERATOR = "systemview-operator-token";

    @Test
    void systemsCarryTheLinksOfTheSessionsRights() throws Exception {
        // Admin sees both systems, and the collection itself carries a buildversion link next to
        // its members.
        Answer admin = get(SYSTEMS, ADMIN);
        assertEquals(200, admin.status);
        assertEquals(2, admin.json.path("total").asInt());
        assertNotNull(link(admin.json, "buildversion"));
        JsonNode east = admin.json.path("members").get(0);
        assertEquals("array-east", east.path("name").asText());
        // link returns the href of the named relation, or null when there is none. endsWith
        // therefore checks the path, and assertNull checks that a right or a state hides the
        // relation.
        assertTrue(link(east, "self").endsWith(SYSTEMS + "/" + EAST));
        assertTrue(link(east, "starttunesys").endsWith(SYSTEMS + "/" + EAST + "/starttunesys"));
        assertNotNull(link(east, "startlocatesystem"));
        assertNull(link(east, "stoplocatesystem"), "locate links follow the locate state");
        assertNotNull(link(east, "setekmservers"));
        // Encryption backup is offered by the system service, so this view links across to that
        // service's path rather than its own.
        assertTrue(link(east, "darencryptionbackupstart").contains("/systemservice/systems/" + EAST));

        // Operator sees only array-east, so member 0 is that system. It keeps the locate link but
        // loses the tune, EKM and encryption links it has no right for.
        JsonNode operator = get(SYSTEMS, OPERATOR).json.path("members").get(0);
        assertNotNull(link(operator, "startlocatesystem"));
        assertNull(link(operator, "starttunesys"));
        assertNull(link(operator, "setekmservers"));
        assertNull(link(operator, "dialogdatadarencryptionbackup"));

        // noExtraFields=true strips the answer down. The filter leaves only array-west, which
        // keeps only its self link, and the collection loses buildversion.
        Answer bare = get(SYSTEMS + "?noExtraFields=true&filter=name:array-west", ADMIN);
        assertEquals(1, bare.json.path("total").asInt());
        JsonNode west = bare.json.path("members").get(0);
        assertEquals(WEST, west.path("systemWWN").asText());
        assertEquals(1, west.path("links").size());
        assertNull(link(bare.json, "buildversion"));
    }

    @Test
    void oneSystemListsItsPartsOnlyWhenAsked() throws Exception {
        // Without includeUidLists the system carries no UID arrays at all, so diskUIDs is a
        // missing node rather than an empty list.
        Answer plain = get(SYSTEMS + "/" + EAST, ADMIN);
        assertEquals(200, plain.status);
        assertEquals("DEGRADED", plain.json.path("state").asText(), "cage1 is degraded");
        assertTrue(plain.json.path("diskUIDs").isMissingNode());
        JsonNode lists = get(SYSTEMS + "/" + EAST + "?includeUidLists=true", ADMIN).json;
        assertEquals(6, lists.path("diskUIDs").size());
        assertEquals("node-1-1", lists.path("nodeUIDs").get(1).asText());
        // A system outside the session's scope answers 404, the same status as an unknown WWN
        // below. The same holds for panels under an unknown system.
        assertEquals(404, get(SYSTEMS + "/" + WEST, BROWSE).status);
        assertEquals(404, get(SYSTEMS + "/2FF7000000000000", ADMIN).status);
        assertEquals(404, get(SYSTEMS + "/2FF7000000000000/overview", ADMIN).status);
    }

    @Test
    void detailPanelsOfASystem() throws Exception {
        // Each panel is a GET on one segment under the system path, and BROWSE rights are enough
        // to read it.
        String east = SYSTEMS + "/" + EAST;
        assertEquals("4.8.43", get(east + "/softwares", BROWSE).json.path("softwares").get(4).path("version").asText());
        assertEquals("Data hall 1, rack 4", get(east + "/settings", BROWSE).json.path("location").asText());
        assertEquals("DISABLED", get(east + "/services", BROWSE).json.path("services").get(2).path("state").asText());
        JsonNode configuration = get(east + "/configuration", BROWSE).json;
        assertEquals(2, configuration.path("physicalDisks").path("FC_10K").asInt());
        assertEquals(3, configuration.path("ports").path("FC").asInt());
        JsonNode overview = get(east + "/overview", BROWSE).json;
        assertEquals("ENABLED", overview.path("encryptionState").asText());
        assertEquals(3278.01, overview.path("allocatedCapacity").asDouble());
        assertEquals(3.79, get(east + "/compaction", BROWSE).json.path("compactionRatio").asDouble());

        // Switches panel lists switches with their port positions, plus nodes and ports (keyed by
        // position such as 1:1:1) that link into the controller node and port view services.
        JsonNode switches = get(east + "/switches", BROWSE).json;
        assertEquals("0:1:2", switches.path("switches").get(1).path("portPositions").get(0).asText());
        assertEquals(2, switches.path("nodes").size());
        assertTrue(link(switches.path("nodes").get(1), "self")
                .endsWith("/controllernodeviewservice/systems/" + EAST + "/controllernodes/node-1-1"));
        JsonNode port = switches.path("ports").path("1:1:1");
        assertTrue(link(port, "self").endsWith("/portsviewservice/systems/" + EAST + "/ports/port-1-1-1-1"));
    }

    @Test
    void capacityNowInTheSessionsUnitAndAMonthOfHistoryPerDeviceType() throws Exception {
        // Operator session shows capacities in TiB, so this total is a TiB figure rather than MiB.
        JsonNode capacity = get(SYSTEMS + "/" + EAST + "/capacity", OPERATOR).json;
        assertEquals("TiB", capacity.path("capacityUnit").asText());
        assertEquals(12.95, capacity.path("totalCapacity").asDouble());
        // History holds one entry per device type plus a final ALL entry, four in all for
        // array-east.
        JsonNode history = capacity.path("historicalCapacity");
        assertEquals(4, history.size());
        assertEquals("SSD", history.get(2).path("type").asText());
        JsonNode all = history.get(3);
        assertEquals("ALL", all.path("type").asText());
        assertTrue(all.path("dataAvailable").asBoolean());
        // ALL keeps only samples from the last 30 days, eight here.
        assertEquals(8, all.path("allocated").size(), "samples of the last 30 days only");
        // Sums the newest allocated sample of the three device types; ALL's newest sample must
        // equal that sum.
        double latest = 0;
        for (int i = 0; i < 3; i++) {
            JsonNode allocated = history.get(i).path("allocated");
            latest += allocated.get(allocated.size() - 1).path("value").asDouble();
        }
        // Values are rounded to two decimals, so a sum of three rounded figures can drift slightly
        // from the rounded total. The 0.02 delta allows for that.
        assertEquals(latest, all.path("allocated").get(7).path("value").asDouble(), 0.02);
        // array-west has one history entry fewer than array-east.
        assertEquals(3, get(SYSTEMS + "/" + WEST + "/capacity", ADMIN).json.path("historicalCapacity").size());
    }

    @Test
    void editChangesTheSettingsAndNeedsTheRight() throws Exception {
        String east = SYSTEMS + "/" + EAST;
        // Edit dialog reports the upper bound for sessionTimeoutMinutes.
        assertEquals(1440, get(east + "/dialogdataeditSystem", ADMIN).json.path("maxSessionTimeoutMinutes").asInt());
        // Without the edit right, both the dialog and the PUT answer 403.
        assertEquals(403, get(east + "/dialogdataeditSystem", BROWSE).status);
        assertEquals(403, put(east, BROWSE, "{\"contact\":\"x\"}").status);

        // PUT answers 202 with a task state, and only the fields present in the body change.
        Answer edited = put(east, ADMIN, "{\"contact\":\"ops@example.com\",\"sessionTimeoutMinutes\":90}");
        assertEquals(202, edited.status);
        assertEquals("FINISHED", edited.json.path("state").asText());
        JsonNode settings = get(east + "/settings", ADMIN).json;
        assertEquals("ops@example.com", settings.path("contact").asText());
        assertEquals("Data hall 1, rack 4", settings.path("location").asText(), "what is left out stays");

        // A timeout of 0 fails the whole task. The contact sent alongside it is not applied
        // either, as the next assertion shows.
        Answer refused = put(east, ADMIN, "{\"contact\":\"nobody\",\"sessionTimeoutMinutes\":0}");
        assertEquals("FAILED", refused.json.path("state").asText());
        assertEquals("ops@example.com", get(east + "/settings", ADMIN).json.path("contact").asText());
        // Leaves the contact at a fixed value rather than the one written above.
        assertEquals("FINISHED", put(east, ADMIN, "{\"contact\":\"storage-east@example.com\","
                + "\"sessionTimeoutMinutes\":60}").json.path("state").asText());
    }

    @Test
    void locateStartsAndStopsOnlyWhileActive() throws Exception {
        String east = SYSTEMS + "/" + EAST;
        // BROWSE may neither read nor start locate; the operator may.
        assertEquals(403, get(east + "/dialogdata/locate", BROWSE).status);
        assertEquals(403, put(east + "/locate", BROWSE, "{}").status);
        assertFalse(get(east + "/dialogdata/locate", OPERATOR).json.path("locateEnabled").asBoolean());

        // Starting locate turns locateEnabled on and swaps the start link for a stop link on the
        // system.
        assertEquals("FINISHED", put(east + "/locate", OPERATOR, "{\"duration\":5}").json.path("state").asText());
        JsonNode located = get(east, OPERATOR).json;
        assertTrue(located.path("locateEnabled").asBoolean());
        assertNotNull(link(located, "stoplocatesystem"));
        assertEquals(200, get(east + "/dialogdata/stoplocate", OPERATOR).status);
        // Stopping here matters: the link test expects no stoplocatesystem link on array-east.
        assertEquals("FINISHED", put(east + "/stoplocate", OPERATOR, "").json.path("state").asText());

        // With no locate running, both the stop dialog and the stop request answer 400. The
        // NO_ACTIVE_LOCATE code is checked on the dialog.
        Answer noLocate = get(east + "/dialogdata/stoplocate", OPERATOR);
        assertEquals(400, noLocate.status);
        assertEquals("InvalidAction.NO_ACTIVE_LOCATE", noLocate.json.path("code").asText());
        assertEquals(400, put(east + "/stoplocate", OPERATOR, "").status);
        // A duration of 0 is refused as a FAILED task rather than as an error status.
        assertEquals("FAILED", put(east + "/locate", OPERATOR, "{\"duration\":0}").json.path("state").asText());
    }

    @Test
    void createLicenseDialogNeedsTheRightOnThatSystem() throws Exception {
        // License dialog of array-west carries its serial number and two licensed features.
        JsonNode dialog = get(SYSTEMS + "/" + WEST + "/dialogdata/createlicense", ADMIN).json;
        assertEquals("1624519", dialog.path("serialNumber").asText());
        assertEquals(2, dialog.path("licensedFeatures").size());
        assertEquals(403, get(SYSTEMS + "/" + EAST + "/dialogdata/createlicense", BROWSE).status);
    }

    @Test
    void tunesysFindsTheDisksOutOfBalance() throws Exception {
        String west = SYSTEMS + "/" + WEST;
        // Default disk threshold of the tune dialog is 10 percent.
        assertEquals(10, get(west + "/dialogdata/tunesys", ADMIN).json.path("diskPercent").asInt());
        assertEquals(403, get(SYSTEMS + "/" + EAST + "/dialogdata/tunesys", BROWSE).status);
        // Operator may locate but not tune, so this answers 403.
        assertEquals(403, put(SYSTEMS + "/" + EAST + "/starttunesys", OPERATOR, "{}").status);

        // Starting tune answers 202, and afterwards the dialog reports which disks the last run
        // picked.
        Answer tuned = put(west + "/starttunesys", ADMIN, "{\"maxTasks\":4}");
        assertEquals(202, tuned.status);
        assertEquals("FINISHED", tuned.json.path("state").asText());
        JsonNode last = get(west + "/dialogdata/tunesys", ADMIN).json.path("lastTuneDiskUIDs");
        assertEquals("[\"pd-2-2\",\"pd-2-3\"]", last.toString(), "the NL disks are half and not used");
        // With a 60 percent threshold no disk qualifies, and the task message reports ": 0 disks".
        assertTrue(put(west + "/starttunesys", ADMIN, "{\"diskPercent\":60}").json.path("message").asText()
                .contains(": 0 disks"));
        // maxTasks of 9 is refused with a FAILED task.
        assertEquals("FAILED", put(west + "/starttunesys", ADMIN, "{\"maxTasks\":9}").json.path("state").asText());
    }

    @Test
    void snapSpaceIsRecountedFromTheVolumes() throws Exception {
        String east = SYSTEMS + "/" + EAST;
        // Snap space update needs a right the operator lacks, for the dialog and the PUT alike.
        assertEquals(403, get(east + "/dialogdata/updatesnapspace", OPERATOR).status);
        assertEquals(403, put(east + "/updatesnapspace", OPERATOR, "").status);
        // After the recount, the dialog reports the snap space in MiB and a numeric
        // snapSpaceUpdated.
        assertEquals("FINISHED", put(east + "/updatesnapspace", ADMIN, "").json.path("state").asText());
        JsonNode dialog = get(east + "/dialogdata/updatesnapspace", ADMIN).json;
        assertEquals(153600, dialog.path("snapSpaceReportedMiB").asLong());
        assertTrue(dialog.path("snapSpaceUpdated").isNumber());
    }

    @Test
    void encryptionStatusPermissionAndDialogs() throws Exception {
        String east = SYSTEMS + "/" + EAST;
        // Encryption status is readable with BROWSE; array-east uses a LOCAL key manager and is
        // already enabled.
        assertEquals("LOCAL", get(east + "/encryption", BROWSE).json.path("keyManager").asText());
        // Admin passes the right check, so the state check answers 400 alreadyEnabled. BROWSE is
        // stopped at 403 before the state is looked at.
        Answer enabled = get(east + "/checkpermission/enableencryption", ADMIN);
        assertEquals(400, enabled.status);
        assertEquals("System.Encryption.alreadyEnabled", enabled.json.path("code").asText());
        assertEquals(403, get(east + "/checkpermission/enableencryption", BROWSE).status, "the right comes first");

        // Enable dialog is readable with BROWSE and links to the start endpoint in the system
        // service.
        JsonNode enable = get(east + "/darencryption/dialogdata/enable", BROWSE).json;
        assertTrue(link(enable, "darencryptionenablestart").endsWith("/systemservice/systems/" + EAST
                + "/darencryption/enablestart"));
        JsonNode backup = get(east + "/darencryption/dialogdata/backup", ADMIN).json;
        assertEquals("CONTROL_ENCRYPTION_BACKUP", backup.path("operation").asText());
        assertNotNull(link(backup, "darencryptionbackupstart"));
        assertNotNull(link(get(east + "/darencryption/dialogdata/rekey", ADMIN).json, "darencryptionrekeystart"));
        assertNotNull(link(get(east + "/darencryption/dialogdata/restore", ADMIN).json,
                "darencryptionrestorekeystore"));
        // Restore dialog, unlike the enable dialog, needs the right.
        assertEquals(403, get(east + "/darencryption/dialogdata/restore", BROWSE).status);
    }

    @Test
    void keyServersAreStoredAndCheckedFromTheData() throws Exception {
        String east = SYSTEMS + "/" + EAST;
        // checkpermission/setekm answers 200 or 403 by right alone.
        assertEquals(200, get(east + "/checkpermission/setekm", ADMIN).status);
        assertEquals(403, get(east + "/checkpermission/setekm", BROWSE).status);
        assertEquals(403, post(east + "/setekmservers", BROWSE, "{\"servers\":[\"10.20.0.12\"]}").status);
        assertEquals(403, get(east + "/checkekmservers", BROWSE).status);
        // Starts from a single configured server. The last post below puts that list back, so this
        // assertion holds on the next run.
        assertEquals("[\"10.20.0.11\"]", get(east + "/dialogdatasetekmservers", ADMIN).json.path("servers").toString());

        Answer set = post(east + "/setekmservers", ADMIN, "{\"servers\":[\"10.20.0.12\",\"10.20.0.99\"]}");
        assertEquals(202, set.status);
        assertEquals("FINISHED", set.json.path("state").asText());
        // The check tries each stored server with :5696 appended and joins the results with "; "
        // in the order they were set.
        assertEquals("10.20.0.12:5696 answered; 10.20.0.99:5696 did not answer",
                get(east + "/checkekmservers", ADMIN).json.path("value").asText());
        assertEquals("FAILED", post(east + "/setekmservers", ADMIN, "{\"servers\":[\"10.20.0.300\"]}")
                .json.path("state").asText());
        assertEquals("FINISHED", post(east + "/setekmservers", ADMIN, "{\"servers\":[\"10.20.0.11\"]}")
                .json.path("state").asText());
        // array-west has no EKM servers, so the check answers 400.
        assertEquals(400, get(SYSTEMS + "/" + WEST + "/checkekmservers", ADMIN).status, "none set");
    }

    @Test
    void chunkletGridOfTheSystemAndOfOneCage() throws Exception {
        // System grid covers both cages, and the failed count comes from the failed NL disk.
        JsonNode grid = get(SYSTEMS + "/" + EAST + "/cagechunklets", BROWSE).json;
        assertEquals(2, grid.path("cages").size());
        assertEquals(3726, grid.path("failed").asLong(), "the failed NL disk");
        // Naming a cage narrows the grid to that cage alone; an unknown cage answers 404.
        JsonNode cage = get(SYSTEMS + "/" + EAST + "/cagechunklets/cage0", BROWSE).json;
        assertEquals(1, cage.path("cages").size());
        JsonNode disk = cage.path("cages").get(0).path("disks").get(0);
        assertEquals("SSD_150K", disk.path("deviceType").asText());
        assertEquals(894, disk.path("used").asLong());
        assertEquals(404, get(SYSTEMS + "/" + EAST + "/cagechunklets/cage7", BROWSE).status);
    }

    @Test
    void mapIndexKeepsChildLimitChildrenPerLevel() throws Exception {
        // Root node of the map index is the system, and its children are its parts, each carrying
        // totalChildren.
        JsonNode index = get(SYSTEMS + "/" + EAST + "/mapindex", BROWSE).json;
        assertEquals("system", index.path("type").asText());
        assertEquals(4, index.path("children").size());
        assertEquals(4, index.path("children").get(2).path("totalChildren").asInt(), "cage0's disks");
        // Port 0:1:2 reports loss of sync, yet the index shows it as READY.
        assertEquals("READY", index.path("children").get(0).path("children").get(2).path("state").asText(),
                "port 0:1:2 in loss of sync is treated as normal");
        // childLimit caps how many children are returned per level, while totalChildren still
        // reports the full count of 4.
        JsonNode limited = get(SYSTEMS + "/" + EAST + "/mapindex?childLimit=1", BROWSE).json;
        assertEquals(1, limited.path("children").size());
        assertEquals(4, limited.path("totalChildren").asInt());
    }
}
