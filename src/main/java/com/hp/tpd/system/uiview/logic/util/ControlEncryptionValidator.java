/*
 * Collects the reasons an encryption operation may not run on a system, then lets the caller raise
 * the first one. The constructor does all the checking: it reads the system's encryption state,
 * tests the session's permission for the operation, and tests the operation against that state,
 * adding one error per failed test. A caller builds the validator and then calls throwFirstError
 * before doing the operation. The permission error is always added before any state error, so it
 * is the one thrown when both apply.
 */
package com.hp.tpd.system.uiview.logic.util;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.system.logic.tpd.StorageArrays;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDEncryption;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers what stands against an encryption operation on a system: first the session's right to
 * it (403), then the system's encryption state (400 invalid action).
 */
public class ControlEncryptionValidator {
    /** The folder the encryption key files are written to and served from. */
    public static final File KEY_FILE_FOLDER = new File(System.getProperty("java.io.tmpdir"), "darencryption");

    /**
     * Filled only by the constructor, in check order; holds zero, one or two errors.
     */
    private final List<BaseException> errors = new ArrayList<>();

    /**
     * Checks the operation on the system; 401 without a session, 404 for a system the session may
     * not see. ekmOperation marks the operations on the external key manager (SET_EKM, CHECK_EKM),
     * which the encryption state does not restrict here.
     */
    public ControlEncryptionValidator(URI baseUri, String sessionToken, String systemWWN, TPDOperation operation,
            boolean ekmOperation) throws BaseException {
        // The system is read before the permission check, so a missing session or an unseen system
        // fails here with an exception from the constructor, and no error is collected.
        TPDEncryption encryption = StorageArrays.getArray(baseUri, sessionToken, systemWWN).getEncryption();
        if (!SessionCommunicator.isOperationAuthorized(baseUri, sessionToken, operation)) {
            errors.add(ErrorsUtil.makeObjectForbidden(operation.name(), systemWWN));
        }
        // Enabling is refused only when encryption is already on.
        if (operation == TPDOperation.CONTROL_ENCRYPTION_ENABLE && encryption.isEnabled()) {
            errors.add(ErrorsUtil.makeInvalidAction("encryption", operation, "System.Encryption.alreadyEnabled",
                    systemWWN));
        } else if (!encryption.isEnabled() && (operation == TPDOperation.CONTROL_ENCRYPTION_REKEY
                || operation == TPDOperation.CONTROL_ENCRYPTION_BACKUP
                || operation == TPDOperation.CONTROL_ENCRYPTION_RESTORE)) {
            // Rekey, backup and restore need encryption on. For example, an unauthorized REKEY on
            // a system without encryption collects two errors: the forbidden one first, then this
            // one.
            errors.add(ErrorsUtil.makeInvalidAction("encryption", operation, "System.Encryption.notEnabled",
                    systemWWN));
        }
    }

    /** Throws the first problem found, if any. */
    public void throwFirstError() throws BaseException {
        // With no errors this returns normally and the operation may go ahead.
        if (!errors.isEmpty()) {
            throw errors.get(0);
        }
    }
}
