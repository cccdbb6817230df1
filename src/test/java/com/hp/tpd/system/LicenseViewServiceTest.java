package com.hp.tpd.system;

import static com.hp.tpd.system.ServiceHarness.ADMIN;
import static com.hp.tpd.system.ServiceHarness.BROWSE;
import static com.hp.tpd.system.ServiceHarness.EAST;
import static com.hp.tpd.system.ServiceHarness.WEST;
import static com.hp.tpd.system.ServiceHarness.get;
import static com.hp.tpd.system.ServiceHarness.link;
import static com.hp.tpd.system.ServiceHarness.post;
import static com.hp.tpd.system.ServiceHarness.request;
import static com.hp.tpd.system.ServiceHarness.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.tpd.system.ServiceHarness.Answer;

import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.JsonNode;
import org.junit.jupiter.api.Test;

class LicenseViewServiceTest {
    private static final String LICENSES = "/licenseviewservice";

    @Test
    void summaryListsTheSessionsSystemsWithTheirLinks() throws Exception {
        Answer admin = get(LICENSES + "/summary", ADMIN);
        assertEquals(200, admin.status);
        assertEquals(2, admin.json.path("total").asInt());
        JsonNode east = admin.json.path("members").get(0);
        assertEquals(EAST, east.path("systemWWN").asText());
        assertEquals(1, east.path("expiredFeatures").asInt());
        assertTrue(link(east, "overview").endsWith(LICENSES + "/systems/" + EAST + "/licenseFeatures"));
        assertTrue(link(east, "self").endsWith(LICENSES + "/systems/" + EAST + "/upload"));
        assertTrue(link(admin.json, "buildversion").endsWith("/system/REST/metaservice/buildversion"));

        Answer browse = get(LICENSES + "/summary", BROWSE);
        assertEquals(1, browse.json.path("total").asInt());
        assertNull(link(browse.json.path("members").get(0), "self"), "no createlicense link without ADD_LICENSE");
    }

    @Test
    void summaryIsNarrowedByTheFilterQuery() throws Exception {
        Answer answer = get(LICENSES + "/summary?filter=systemName:ARRAY-WEST", ADMIN);
        assertEquals(1, answer.json.path("members").size());
        assertEquals(WEST, answer.json.path("members").get(0).path("systemWWN").asText());
    }

    @Test
    void featuresOfOneSystemWithStateAndExpiry() throws Exception {
        Answer answer = get(LICENSES + "/systems/" + EAST + "/licenseFeatures", BROWSE);
        assertEquals(4, answer.json.path("total").asInt());
        JsonNode expired = answer.json.path("members").get(3);
        assertEquals("EXPIRED", expired.path("state").asText());
        assertEquals("2024-01-31", expired.path("expires").asText());
        assertEquals(404, get(LICENSES + "/systems/" + WEST + "/licenseFeatures", BROWSE).status);
    }

    @Test
    void sessionAndVersionAreChecked() throws Exception {
        assertEquals(401, get(LICENSES + "/summary", null).status);
        assertEquals(401, get(LICENSES + "/summary", "no-such-token").status);
        assertEquals(400, send(request(LICENSES + "/summary", ADMIN).header("X-API-Version", "9.0")).status);
    }

    @Test
    void installingAKeyIsRefusedByTheArray() throws Exception {
        Answer answer = post(LICENSES + "/systems/" + EAST + "/upload", ADMIN, "{\"licenseKey\":\"AB12-CD34\"}");
        assertEquals(202, answer.status);
        assertTrue(answer.location.contains("/tasks/"));
        assertEquals("FAILED", answer.json.path("state").asText());
        assertTrue(answer.json.path("message").asText().contains("not valid"));
        assertEquals(403, post(LICENSES + "/systems/" + EAST + "/upload", BROWSE, "{\"licenseKey\":\"x\"}").status);
    }

    @Test
    void uploadedLicenseFileIsValidatedThenInstalled() throws Exception {
        Answer installed = upload(null, "file", "AB12-CD34-EF56\n", "SessionToken", ADMIN);
        assertEquals(202, installed.status);
        assertEquals("FAILED", installed.json.path("state").asText());

        Answer binary = upload(ADMIN, "file", "\u0000\u0001license", null, null);
        assertEquals(400, binary.status);
        assertEquals("InvalidAction.INVALID_LICENSE_FILE", binary.json.path("code").asText());
        assertEquals(404, upload(ADMIN, "other", "AB12", null, null).status);
    }

    private static Answer upload(String token, String part, String content, String extraPart, String extraValue)
            throws Exception {
        String boundary = "----licenseboundary";
        StringBuilder body = new StringBuilder();
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(part)
                .append("\"; filename=\"license.txt\"\r\nContent-Type: text/plain\r\n\r\n").append(content).append("\r\n");
        if (extraPart != null) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(extraPart)
                    .append("\"\r\n\r\n").append(extraValue).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        return send(request(LICENSES + "/systems/" + EAST + "/upload", token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.ISO_8859_1)));
    }
}
