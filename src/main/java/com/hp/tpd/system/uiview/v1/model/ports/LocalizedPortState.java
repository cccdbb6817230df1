/*
 * Four constants, with no fields or methods of their own.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

/**
 * The states a port is shown and filtered by.
 */
public enum LocalizedPortState {
    READY,
    LOSS_SYNC,
    OFFLINE,
    FAILED
}
