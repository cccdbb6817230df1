// Stand-in for the storage array client API: an array's data-at-rest encryption and its key store operations.
package com.tpd.inform.data.array;

import com.tpd.inform.data.exception.TPDException;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Properties;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Enabling, rekeying and backing up each take a start, which answers the key file (the key store
 * backup protected by a password), and a finish, which commits the started operation.
 */
public class TPDEncryption {
    private static final SecureRandom RANDOM = new SecureRandom();

    @JsonProperty
    private String state = "NOT_ENABLED";
    @JsonProperty
    private String keyManager;
    @JsonProperty
    private int keyVersion;

    /** The started operation awaiting its finish: ENABLE, ENABLE_EKM, REKEY or BACKUP. */
    private String pending;

    /** ENABLED or NOT_ENABLED. */
    public String getState() {
        return state;
    }

    /** LOCAL or EKM (an external key manager); null while not enabled. */
    public String getKeyManager() {
        return keyManager;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public boolean isEnabled() {
        return "ENABLED".equals(state);
    }

    /** Starts enabling encryption; answers the key file of the new key store. */
    public synchronized String startEnable(String systemWWN, boolean ekm, String password) throws TPDException {
        if (isEnabled()) {
            throw new TPDException("Encryption is already enabled on system " + systemWWN);
        }
        return start(ekm ? "ENABLE_EKM" : "ENABLE", systemWWN, ekm ? "EKM" : "LOCAL", 1, password);
    }

    /** Starts replacing the key; answers the key file of the new key. */
    public synchronized String startRekey(String systemWWN, String password) throws TPDException {
        requireEnabled(systemWWN);
        return start("REKEY", systemWWN, keyManager, keyVersion + 1, password);
    }

    /** Starts a backup of the key store; answers its key file. */
    public synchronized String startBackup(String systemWWN, String password) throws TPDException {
        requireEnabled(systemWWN);
        return start("BACKUP", systemWWN, keyManager, keyVersion, password);
    }

    /** Commits the started operation: ENABLE, ENABLE_EKM, REKEY or BACKUP. */
    public synchronized void finish(String systemWWN, String operation) throws TPDException {
        if (!operation.equals(pending)) {
            throw new TPDException("No " + operation + " of the key store was started on system " + systemWWN);
        }
        pending = null;
        if (operation.startsWith("ENABLE")) {
            state = "ENABLED";
            keyManager = "ENABLE_EKM".equals(operation) ? "EKM" : "LOCAL";
            keyVersion = 1;
        } else if ("REKEY".equals(operation)) {
            keyVersion++;
        }
    }

    /** Restores the key store from a key file of this array, opened with its password. */
    public synchronized void restore(String systemWWN, String keyFile, String password) throws TPDException {
        requireEnabled(systemWWN);
        Properties file = new Properties();
        try {
            file.load(new StringReader(keyFile == null ? "" : keyFile));
        } catch (IOException | IllegalArgumentException e) {
            throw new TPDException("The key file cannot be read: " + e.getMessage());
        }
        if (!systemWWN.equalsIgnoreCase(file.getProperty("system"))) {
            throw new TPDException("The key file was not made by system " + systemWWN);
        }
        String version = file.getProperty("keyVersion", "");
        if (!digest(file.getProperty("salt"), password, systemWWN, version).equals(file.getProperty("digest"))) {
            throw new TPDException("The password does not open the key file");
        }
        keyVersion = Integer.parseInt(version);
    }

    private void requireEnabled(String systemWWN) throws TPDException {
        if (!isEnabled()) {
            throw new TPDException("Encryption is not enabled on system " + systemWWN);
        }
    }

    private String start(String operation, String systemWWN, String manager, int version, String password)
            throws TPDException {
        if (password == null || password.isEmpty()) {
            throw new TPDException("A password is needed to protect the key file");
        }
        pending = operation;
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String saltHex = HexFormat.of().formatHex(salt);
        return "# Data-at-rest key store of system " + systemWWN + "\nsystem=" + systemWWN + "\nkeyManager=" + manager
                + "\nkeyVersion=" + version + "\nsalt=" + saltHex
                + "\ndigest=" + digest(saltHex, password, systemWWN, String.valueOf(version)) + "\n";
    }

    private static String digest(String salt, String password, String systemWWN, String version) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            String text = salt + "\n" + password + "\n" + systemWWN.toUpperCase() + "\n" + version;
            return HexFormat.of().formatHex(sha.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
