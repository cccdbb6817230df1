// Stand-in for the storage array client API: a locate indicator, lit for some minutes or until turned off.
package com.tpd.inform.data.base;

import com.tpd.inform.data.exception.TPDException;

public class TPDLocateIndicator {
    private long litUntil;

    /** Lights the indicator for the minutes given, or until it is turned off when none are. */
    public synchronized void light(Integer minutes) throws TPDException {
        if (minutes != null && minutes < 1) {
            throw new TPDException("The locate time must be at least one minute");
        }
        litUntil = minutes == null ? Long.MAX_VALUE : System.currentTimeMillis() + minutes * 60_000L;
    }

    public synchronized void turnOff() {
        litUntil = 0;
    }

    public synchronized boolean isLit() {
        return System.currentTimeMillis() < litUntil;
    }
}
