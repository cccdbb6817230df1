// Stand-in for the console's metrics service: capacity samples per system and device type, from capacity-samples.json.
package com.hp.tpd.metrics;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public final class CapacityMetrics {

    /** One capacity sample; in the data file its time is given as hours before now. */
    public static class CapacitySample {
        @JsonProperty
        private double hoursAgo;
        @JsonProperty
        private long totalMiB;
        @JsonProperty
        private long allocatedMiB;

        private long time;

        public long getTime() {
            return time;
        }

        public long getTotalMiB() {
            return totalMiB;
        }

        public long getAllocatedMiB() {
            return allocatedMiB;
        }
    }

    /** Samples by system WWN, then by device type. */
    private static final Map<String, Map<String, List<CapacitySample>>> SAMPLES = load();

    private CapacityMetrics() {
    }

    private static Map<String, Map<String, List<CapacitySample>>> load() {
        try (InputStream in = CapacityMetrics.class.getClassLoader().getResourceAsStream("capacity-samples.json")) {
            return new ObjectMapper().readValue(in,
                    new TypeReference<Map<String, Map<String, List<CapacitySample>>>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The device types a system has samples for. */
    public static List<String> getDeviceTypes(String systemWWN) {
        return new ArrayList<>(SAMPLES.getOrDefault(systemWWN, Map.of()).keySet());
    }

    /** The system's samples of the device type within the time range, as getSamples of several systems gives them. */
    public static List<CapacitySample> getSamples(String systemWWN, String deviceType, TimeRange range) {
        return getSamples(List.of(systemWWN), deviceType, range);
    }

    /**
     * The samples of the systems' device type within the time range, those taken at the same time
     * summed, oldest first; for "ALL" (or a null type) the samples of every device type are summed.
     */
    public static List<CapacitySample> getSamples(Collection<String> systemWWNs, String deviceType, TimeRange range) {
        long now = System.currentTimeMillis();
        TreeMap<Double, CapacitySample> byAge = new TreeMap<>();
        for (String systemWWN : systemWWNs) {
            SAMPLES.getOrDefault(systemWWN, Map.of()).forEach((type, samples) -> {
                if (deviceType == null || "ALL".equals(deviceType) || type.equalsIgnoreCase(deviceType)) {
                    for (CapacitySample sample : samples) {
                        if (sample.hoursAgo * 3600_000L <= range.getLength().toMillis()) {
                            CapacitySample sum = byAge.computeIfAbsent(-sample.hoursAgo, age -> new CapacitySample());
                            sum.hoursAgo = sample.hoursAgo;
                            sum.time = now - (long) (sample.hoursAgo * 3600_000L);
                            sum.totalMiB += sample.totalMiB;
                            sum.allocatedMiB += sample.allocatedMiB;
                        }
                    }
                }
            });
        }
        return new ArrayList<>(byAge.values());
    }
}
