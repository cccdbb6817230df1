// Stand-in for the console framework: helpers over the systems a session may see.
package com.hp.tpd.logic.util;

import com.tpd.inform.api.TPDApi;

import java.util.Collection;
import java.util.stream.Collectors;

public final class SystemUtil {

    private SystemUtil() {
    }

    /** The WWNs among those given that name storage arrays the console manages. */
    public static Collection<String> filterArraysOnly(Collection<String> systemWWNs) {
        return systemWWNs.stream().filter(wwn -> TPDApi.getInstance().getStorageArray(wwn) != null)
                .collect(Collectors.toList());
    }
}
