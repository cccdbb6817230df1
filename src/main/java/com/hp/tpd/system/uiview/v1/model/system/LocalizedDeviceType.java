/*
 * Pairs each disk kind shown in the console with a device type and speed, and finds a kind by a
 * linear search over the constants.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.tpd.inform.data.base.TPDDevType;

/**
 * Kinds of physical disk by device type and speed, as the console names them.
 */
public enum LocalizedDeviceType {
    FC_10K(TPDDevType.FC, 10),
    FC_15K(TPDDevType.FC, 15),
    NL_7K(TPDDevType.NL, 7),
    SSD_150K(TPDDevType.SSD, 150);

    private final TPDDevType deviceType;
    private final int rpm;

    LocalizedDeviceType(TPDDevType deviceType, int rpm) {
        this.deviceType = deviceType;
        this.rpm = rpm;
    }

    /** The kind of a disk of that type and speed (in thousands of rpm), or null when none fits. */
    public static LocalizedDeviceType of(TPDDevType deviceType, int rpm) {
        // Type and speed must both match exactly, so an FC disk at 12 returns null, which callers
        // have to handle; a new kind needs only a new constant.
        for (LocalizedDeviceType type : values()) {
            if (type.deviceType == deviceType && type.rpm == rpm) {
                return type;
            }
        }
        return null;
    }
}
