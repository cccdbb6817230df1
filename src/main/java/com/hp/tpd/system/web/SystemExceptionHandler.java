package com.hp.tpd.system.web;

import com.hp.tpd.share.resteasy.handlers.BaseExceptionHandler;

import javax.ws.rs.ext.Provider;

/**
 * System application wide exception handler
 */
@Provider
public class SystemExceptionHandler extends BaseExceptionHandler {

    /**
     * Construct an application wide exception handler for the System context.
     */
    public SystemExceptionHandler() {
        // Context name for the base handler. It matches the "System" name in
        // SystemRuntimeExceptionHandler.
        super("System");
    }
}
