// Stand-in for the console framework: historical capacity of arrays, read from the metrics stand-in.
package com.hp.tpd.foundation.capacity;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.metrics.CapacityMetrics;
import com.hp.tpd.metrics.CapacityMetrics.CapacitySample;
import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.annotate.JsonProperty;

public final class CapacityUtils {

    private CapacityUtils() {
    }

    /** One value of a series at a time in epoch milliseconds. */
    public static class Point {
        @JsonProperty
        private long time;
        @JsonProperty
        private double value;

        Point(long time, double value) {
            this.time = time;
            this.value = value;
        }
    }

    /** Total and allocated capacity over time, oldest first, in one unit. */
    public static class HistoricalCapacityData {
        private final List<Point> total = new ArrayList<>();
        private final List<Point> allocated = new ArrayList<>();
        private CapacityUnit capacityUnit;

        public List<Point> getTotal() {
            return total;
        }

        public List<Point> getAllocated() {
            return allocated;
        }

        public CapacityUnit getCapacityUnit() {
            return capacityUnit;
        }

        public boolean getDataAvailable() {
            return !total.isEmpty();
        }
    }

    /**
     * The capacity history of the arrays (by array UID) the session may see, summed, for one device
     * type (none or ALL: all types), in the unit given.
     */
    public static HistoricalCapacityData getHistoricalCapacityData(List<String> arrayUIDs, List<String> devTypes,
            TimeRange range, boolean useSystemUnits, CapacityUnit unit, UriInfo uriInfo, String cookie,
            String acceptLanguages, String sessionToken) {
        Collection<String> accessible;
        try {
            accessible = SessionCommunicator.getAccessibleSystems(uriInfo.getBaseUri(), sessionToken);
        } catch (BaseException e) {
            accessible = List.of();
        }
        Collection<String> visible = accessible;
        List<String> wwns = TPDApi.getInstance().getStorageArrays().stream()
                .filter(array -> arrayUIDs.contains(array.getArrayUID()) && visible.contains(array.getWwn()))
                .map(TPDStorageArray::getWwn).collect(Collectors.toList());
        String type = devTypes == null || devTypes.isEmpty() ? null : devTypes.get(0);
        List<CapacitySample> samples = CapacityMetrics.getSamples(wwns, type, range);

        HistoricalCapacityData data = new HistoricalCapacityData();
        data.capacityUnit = unit;
        for (CapacitySample sample : samples) {
            data.total.add(new Point(sample.getTime(), data.capacityUnit.fromMiB(sample.getTotalMiB())));
            data.allocated.add(new Point(sample.getTime(), data.capacityUnit.fromMiB(sample.getAllocatedMiB())));
        }
        return data;
    }
}
