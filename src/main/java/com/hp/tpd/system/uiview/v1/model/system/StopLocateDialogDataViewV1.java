/*
 * Has the same fields as the locate dialog view under its own type, for the dialog that stops
 * locating.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.tpd.inform.data.array.TPDStorageArray;

/**
 * What the dialog that stops locating a system shows.
 */
public class StopLocateDialogDataViewV1 extends LocateDialogDataViewV1 {

    public StopLocateDialogDataViewV1(TPDStorageArray array) {
        super(array);
    }
}
