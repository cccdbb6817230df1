/*
 * Holds the read and write rates of one port, named by system WWN and lpid, and works out the
 * totals for JSON output.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The throughput of one port.
 */
public class PortThroughputStatsViewV1 extends BaseHypermedia {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String lpid;
    @JsonProperty
    private double readIOPS;
    @JsonProperty
    private double writeIOPS;
    @JsonProperty
    private double totalIOPS;
    @JsonProperty
    private double readKiBps;
    @JsonProperty
    private double writeKiBps;
    @JsonProperty
    private double totalKiBps;

    /**
     * The totals are computed rather than passed in, so each always equals read plus write; for
     * example 120.5 read and 79.5 write IOPS give a totalIOPS of 200.0, and KiBps is summed the
     * same way.
     */
    public PortThroughputStatsViewV1(String systemWWN, String lpid, double readIOPS, double writeIOPS,
            double readKiBps, double writeKiBps) {
        this.systemWWN = systemWWN;
        this.lpid = lpid;
        this.readIOPS = readIOPS;
        this.writeIOPS = writeIOPS;
        totalIOPS = readIOPS + writeIOPS;
        this.readKiBps = readKiBps;
        this.writeKiBps = writeKiBps;
        totalKiBps = readKiBps + writeKiBps;
    }
}
