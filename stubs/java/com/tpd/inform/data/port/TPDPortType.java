// Stand-in for the storage array client API: the protocols of node ports.
package com.tpd.inform.data.port;

public enum TPDPortType {
    FC,
    RCFC,
    FCOE,
    ISCSI,
    RCIP,
    SAS
}
