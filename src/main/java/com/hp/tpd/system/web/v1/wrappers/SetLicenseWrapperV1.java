package com.hp.tpd.system.web.v1.wrappers;

/**
 * Parameters of a license installation.
 */
public class SetLicenseWrapperV1 {
}
