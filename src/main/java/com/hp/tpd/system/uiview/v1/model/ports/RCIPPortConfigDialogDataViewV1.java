/*
 * Reuses the ISCSIPortConfigDialogDataViewV1 fields unchanged under its own type, built from the
 * same port.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.tpd.inform.data.port.TPDPort;

/**
 * Data of the RCIP port configuration dialog: the port's address settings.
 */
public class RCIPPortConfigDialogDataViewV1 extends ISCSIPortConfigDialogDataViewV1 {

    public RCIPPortConfigDialogDataViewV1(String systemWWN, TPDPort port) {
        super(systemWWN, port);
    }
}
