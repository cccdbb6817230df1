/*
 * Adds the system name and the requested operation to the encryption status that the superclass
 * builds from the same array, so one view type serves each encryption dialog.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.system.web.v1.model.SystemEncryptionStatusV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What a data-at-rest encryption dialog (enable, backup, rekey or restore) shows.
 */
public class DarEncryptionDialogDataViewV1 extends SystemEncryptionStatusV1 {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private TPDOperation operation;

    /**
     * The superclass reads the array first; the operation is stored as given.
     */
    public DarEncryptionDialogDataViewV1(TPDStorageArray array, TPDOperation operation) {
        super(array);
        systemName = array.getName();
        this.operation = operation;
    }
}
