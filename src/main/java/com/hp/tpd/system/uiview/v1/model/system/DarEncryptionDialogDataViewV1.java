package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDEncryption;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * What a data-at-rest encryption dialog (enable, backup, rekey or restore) shows.
 */
public class DarEncryptionDialogDataViewV1 extends DeviceGet {
    @JsonProperty
    private String systemName;
    @JsonProperty
    private TPDOperation operation;
    @JsonProperty
    private String state;
    @JsonProperty
    private String keyManager;
    @JsonProperty
    private int keyVersion;

    public DarEncryptionDialogDataViewV1(TPDStorageArray array, TPDOperation operation) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        systemName = array.getName();
        this.operation = operation;
        TPDEncryption encryption = array.getEncryption();
        state = encryption.getState();
        keyManager = encryption.getKeyManager();
        keyVersion = encryption.getKeyVersion();
    }
}
