package com.hp.tpd.system.web.v1.model;

/**
 * Parameters of a data-at-rest encryption start, read by name: the key manager ("keyManager") and the
 * password protecting the key file ("password").
 */
public class ControlEncryptionV1 {
}
