/*
 * Checks that the metaservice answers without a session token: the build version starts with two
 * dot-separated numbers, "1" is listed first, and the storage systems mega menu is on.
 */
package com.hp.tpd.system;

import static com.hp.tpd.system.ServiceHarness.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MetaServiceTest {

    @Test
    void metaserviceTellsVersionsAndMegaMenus() throws Exception {
        assertTrue(get("/metaservice/buildversion", null).json.path("buildVersion").asText().matches("\\d+\\.\\d+.*"));
        assertEquals("1", get("/metaservice/availableversions", null).json.path("versions").get(0).asText());
        assertTrue(get("/metaservice/megamenus", null).json.path("storageSystems").asBoolean());
    }
}
