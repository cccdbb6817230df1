/*
 * Exposes the services data of the superclass unchanged under a view type; the superclass builds
 * every field from the array.
 */
package com.hp.tpd.system.uiview.v1.model.system;

import com.hp.tpd.system.web.v1.model.SystemServicesV1;
import com.tpd.inform.data.array.TPDStorageArray;

/**
 * The services a system runs.
 */
public class SystemServicesViewV1 extends SystemServicesV1 {

    public SystemServicesViewV1(TPDStorageArray array) {
        super(array);
    }
}
