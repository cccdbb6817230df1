// Stand-in for the console framework: no logic module serves the requested API version.
package com.hp.tpd.share.logic.module;

import com.hp.tpd.share.BaseException;

public class LogicModuleNotFoundException extends BaseException {
    private static final long serialVersionUID = 1L;

    public LogicModuleNotFoundException(String message) {
        super(message, 400);
        setExtendedErrorMessage("LogicModuleNotFound", new String[] {message});
    }
}
