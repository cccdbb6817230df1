/*
 * Serves the license views. It lists one license view per array the session can see and lists the
 * licensed features of one array. It also wraps installing a license key on one array in a task
 * response. The reads use the plain array lookup, while installation looks the array up for the
 * ADD_LICENSE operation before any task is built.
 */
package com.hp.tpd.system.uiview.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.LicenseKeyWrapper;
import com.hp.tpd.system.logic.tpd.StorageArrays;
import com.hp.tpd.system.uiview.logic.interfaces.LicenseViewLogic;
import com.hp.tpd.system.uiview.v1.model.license.LicenseFeatureViewV1;
import com.hp.tpd.system.uiview.v1.model.license.LicenseViewV1;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

/**
 * License view logic, API version 1.
 */
public class LicenseViewLogicV1 implements LicenseViewLogic {

    @Override
    public List<LicenseViewV1> getLicenses(URI baseUri, String sessionToken) throws BaseException {
        // Each array the session sees becomes one LicenseViewV1, in the order the lookup returns
        // them. No arrays means an empty list.
        return StorageArrays.getArrays(baseUri, sessionToken).stream().map(LicenseViewV1::new)
                .collect(Collectors.toList());
    }

    @Override
    public List<LicenseFeatureViewV1> getLicenseFeatures(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        // One feature view is made for each license entry on the named array. An unknown array
        // fails in the lookup, before any mapping.
        return StorageArrays.getArray(baseUri, sessionToken, systemWWN).getLicenses().stream()
                .map(LicenseFeatureViewV1::new).collect(Collectors.toList());
    }

    @Override
    public ApplicationTaskResponse setLicenseKey(URI baseUri, String sessionToken, String systemWWN,
            LicenseKeyWrapper licenseKey) throws BaseException {
        // Unlike the reads above, this lookup names the ADD_LICENSE operation, so it runs before
        // the task exists and can refuse the request early.
        TPDStorageArray array = StorageArrays.getArray(baseUri, sessionToken, systemWWN, TPDOperation.ADD_LICENSE);
        // The description uses the array name read now. installLicense is not called in this
        // method; it is in the lambda handed to the response, which runs it later.
        return new ApplicationTaskResponse(baseUri, "Install license on " + array.getName(), () -> {
            // A missing wrapper is not refused here; installLicense receives a null key and
            // decides.
            array.installLicense(licenseKey == null ? null : licenseKey.getLicenseKey());
            return "License installed on " + array.getName();
        });
    }
}
