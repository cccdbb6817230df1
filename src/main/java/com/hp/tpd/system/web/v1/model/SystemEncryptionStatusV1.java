/*
 * Flattens a storage array's encryption details into JSON fields beside the array's WWN and uid,
 * which are fields inherited from DeviceGet.
 */
package com.hp.tpd.system.web.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.array.TPDEncryption;
import com.tpd.inform.data.array.TPDStorageArray;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The data-at-rest encryption of a system.
 */
public class SystemEncryptionStatusV1 extends DeviceGet {
    @JsonProperty
    private String state;
    @JsonProperty
    private String keyManager;
    @JsonProperty
    private int keyVersion;

    public SystemEncryptionStatusV1(TPDStorageArray array) {
        systemWWN = array.getWwn();
        uid = array.getUid();
        // getEncryption() must return an object here, because the three reads below dereference it
        // without a check.
        TPDEncryption encryption = array.getEncryption();
        state = encryption.getState();
        keyManager = encryption.getKeyManager();
        keyVersion = encryption.getKeyVersion();
    }
}
