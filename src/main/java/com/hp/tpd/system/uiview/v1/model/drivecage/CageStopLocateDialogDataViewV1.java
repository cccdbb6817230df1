/*
 * Gives the stop-locate dialog exactly the locate dialog's data, so locateEnabled reflects the
 * cage's locate state when the dialog is built.
 */
package com.hp.tpd.system.uiview.v1.model.drivecage;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.cage.TPDCage;

/**
 * What the dialog that stops locating a drive cage shows.
 */
public class CageStopLocateDialogDataViewV1 extends CageLocateDialogDataViewV1 {

    public CageStopLocateDialogDataViewV1(TPDStorageArray array, TPDCage cage) {
        super(array, cage);
    }
}
