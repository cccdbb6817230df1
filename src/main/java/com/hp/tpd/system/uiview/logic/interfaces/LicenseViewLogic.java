package com.hp.tpd.system.uiview.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.LicenseKeyWrapper;
import com.hp.tpd.system.uiview.v1.model.license.LicenseFeatureViewV1;
import com.hp.tpd.system.uiview.v1.model.license.LicenseViewV1;

import java.net.URI;
import java.util.List;

/**
 * Logic behind the license view service.
 */
public interface LicenseViewLogic {

    /** One license summary per system the session may see. */
    List<LicenseViewV1> getLicenses(URI baseUri, String sessionToken) throws BaseException;

    /** The licensed features of one system. */
    List<LicenseFeatureViewV1> getLicenseFeatures(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException;

    /** Installs a license key on a system, as a task. */
    ApplicationTaskResponse setLicenseKey(URI baseUri, String sessionToken, String systemWWN,
            LicenseKeyWrapper licenseKey) throws BaseException;
}
