// Stand-in for the storage array client API: the device types of physical disks.
package com.tpd.inform.data.base;

public enum TPDDevType {
    FC,
    NL,
    SSD,
    ALL
}
