package com.hp.tpd.system.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Parameters of a data-at-rest encryption start: the key manager and the password protecting the key file.
 */
public class ControlEncryptionV1 {
    @JsonProperty
    private String keyManager;
    @JsonProperty
    private String password;
}
