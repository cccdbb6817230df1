/*
 * Has the same fields as the locate dialog view under its own type, so the stop dialog gets a
 * separate class.
 */
package com.hp.tpd.system.uiview.v1.model.ports;

import com.tpd.inform.data.port.TPDPort;

/**
 * Data of the dialog that stops locating a port.
 */
public class PortStopLocateDialogDataViewV1 extends PortLocateDialogDataViewV1 {

    public PortStopLocateDialogDataViewV1(String systemWWN, TPDPort port) {
        super(systemWWN, port);
    }
}
