package com.hp.tpd.system.web;

import com.hp.tpd.share.resteasy.handlers.BaseRuntimeExceptionHandler;

import javax.ws.rs.ext.Provider;

/**
 * Application wide exception handler for RunTime Exceptions in System context.
 */
@Provider
public class SystemRuntimeExceptionHandler extends BaseRuntimeExceptionHandler {

    /**
     * Construct an application wide exception handler for the System context.
     */
    public SystemRuntimeExceptionHandler() {
        // Same "System" context name as SystemExceptionHandler, so both handlers are built for one
        // context.
        super("System");
    }
}
