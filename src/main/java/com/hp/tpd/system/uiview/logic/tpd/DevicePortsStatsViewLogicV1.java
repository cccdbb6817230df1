/*
 * Turns one port's cumulative read and write counters into per-second rates for the throughput
 * view. The array is looked up for the session, and the port is found among its ports by lpid. The
 * port's counter seconds are read once and used as the divisor for all four rates.
 * PortsViewLogicV1 calls this once for each lpid it is asked about.
 */
package com.hp.tpd.system.uiview.logic.tpd;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.system.logic.tpd.StorageArrays;
import com.hp.tpd.system.uiview.v1.model.ports.PortThroughputStatsViewV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.port.TPDPort;

import java.net.URI;

/**
 * Port throughput statistics, API version 1.
 */
public final class DevicePortsStatsViewLogicV1 {

    /**
     * Only the static methods are meant to be used; the private constructor keeps the class from
     * being instantiated.
     */
    private DevicePortsStatsViewLogicV1() {
    }

    /** The throughput of the port with the lpid, averaged over the time its counters have been counting. */
    public static PortThroughputStatsViewV1 getPortThroughputStats(URI requestUri, String sessionToken,
            String systemWWN, String lpid) throws BaseException {
        // An array the session cannot reach fails here, before any port is searched.
        TPDStorageArray array = StorageArrays.getArray(requestUri, sessionToken, systemWWN);
        // The first port whose lpid equals the argument wins. A null lpid never matches, so it
        // ends in the same 404 as an unknown one.
        TPDPort port = array.getPorts().stream().filter(p -> p.getLpid().equals(lpid)).findFirst()
                .orElseThrow(() -> new BaseException("Port " + lpid + " not found", 404));
        // The seconds and the four counters are read while holding the port's monitor. They
        // describe one moment only if whatever updates them also locks the port.
        synchronized (port) {
            long seconds = port.getCounterSeconds();
            return new PortThroughputStatsViewV1(array.getWwn(), lpid, rate(port.getReadIOs(), seconds),
                    rate(port.getWriteIOs(), seconds), rate(port.getReadKiB(), seconds),
                    rate(port.getWriteKiB(), seconds));
        }
    }

    /** The count per second, rounded to two decimals; 0 before any time has been counted. */
    private static double rate(long count, long seconds) {
        // Multiplying by 100.0 moves the arithmetic into double, so the division is not integer
        // division. For example, 1000 IOs over 3 seconds gives 100000.0 / 3 = 33333.33, rounded to
        // 33333, then 333.33. The zero check keeps a fresh port from producing Infinity or NaN.
        return seconds == 0 ? 0 : Math.round(count * 100.0 / seconds) / 100.0;
    }
}
