// Stand-in for the console framework: the units capacities are shown in.
package com.hp.tpd.share.web.wrappers.util;

public enum CapacityUnit {
    MiB(1),
    GiB(1024),
    TiB(1024 * 1024),
    PiB(1024L * 1024 * 1024);

    private final long mebibytes;

    CapacityUnit(long mebibytes) {
        this.mebibytes = mebibytes;
    }

    /** The capacity given in MiB, in this unit, rounded to two decimals. */
    public double fromMiB(double mib) {
        return Math.round(mib * 100 / mebibytes) / 100.0;
    }

    /** The unit of that name, or the default when the name is none. */
    public static CapacityUnit parse(String name, CapacityUnit defaultUnit) {
        for (CapacityUnit unit : values()) {
            if (unit.name().equalsIgnoreCase(name)) {
                return unit;
            }
        }
        return defaultUnit;
    }
}
