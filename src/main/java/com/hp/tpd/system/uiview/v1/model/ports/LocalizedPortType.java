/*
 * Six constants, with no fields or methods of their own.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

/**
 * The port types a port is shown and filtered by.
 */
public enum LocalizedPortType {
    FC,
    RCFC,
    FCOE,
    ISCSI,
    RCIP,
    SAS
}
