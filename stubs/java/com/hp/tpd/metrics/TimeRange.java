// Stand-in for the console's metrics service: the time ranges samples can be asked for.
package com.hp.tpd.metrics;

import java.time.Duration;

public enum TimeRange {
    ONE_HOUR(Duration.ofHours(1)),
    ONE_DAY(Duration.ofDays(1)),
    ONE_WEEK(Duration.ofDays(7)),
    ONE_MONTH(Duration.ofDays(30)),
    THREE_MONTHS(Duration.ofDays(91)),
    ONE_YEAR(Duration.ofDays(365));

    private final Duration length;

    TimeRange(Duration length) {
        this.length = length;
    }

    public Duration getLength() {
        return length;
    }
}
