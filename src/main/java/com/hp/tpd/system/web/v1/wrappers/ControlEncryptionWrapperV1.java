/*
 * Carries a key file between client and server in either direction. Jackson fills or writes the
 * annotated fields, and the setters let server code set the system WWN, key file and password.
 */
package com.hp.tpd.system.web.v1.wrappers;

import com.hp.tpd.share.web.model.base.BaseHypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A data-at-rest encryption key file of a system: the path of the file a start wrote, or the
 * contents of a file sent to be restored, with its password.
 */
public class ControlEncryptionWrapperV1 extends BaseHypermedia {
    @JsonProperty
    private String systemWWN;
    @JsonProperty
    private String keyFile;

    private String password;

    /**
     * Setter only; nothing in this class reads systemWWN back through a getter.
     */
    public void setSystemWWN(String systemWWN) {
        this.systemWWN = systemWWN;
    }

    public String getKeyFile() {
        return keyFile;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
