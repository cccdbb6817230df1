// Stand-in for the console framework: checks on system and cage types.
package com.hp.tpd.share.logic.util;

public final class SystemUtils {

    private SystemUtils() {
    }

    /** A 7000 or 8000 series system: four digits starting with 7 or 8. */
    public static boolean check7or8xxxSystemType(String systemType) {
        return systemType != null && systemType.matches("[78]\\d{3}");
    }

    /** A 20000 series system. */
    public static boolean check20xxxSystemType(String systemType) {
        return systemType != null && systemType.matches("20\\d{3}");
    }

    /** A 5200 series system. */
    public static boolean check52xxSystemType(String systemType) {
        return systemType != null && systemType.matches("52\\d{2}");
    }

    /** A 9000 series system. */
    public static boolean check9xxxSystemType(String systemType) {
        return systemType != null && systemType.matches("9\\d{3}");
    }

    /** Drive cages of the DCS2 generation and later have interface cards and fans with a locate indicator. */
    public static boolean checkCageSupportsInterfaceCardLocate(String cageType) {
        return cageType != null && cageType.matches("DCS([2-9]|\\d{2,})");
    }
}
