// Stand-in for the console framework: a thin wrapper over java.util.logging.
package com.hp.tpd.share.logger;

import java.util.logging.Level;

public final class Logger {
    private final java.util.logging.Logger delegate;

    private Logger(Class<?> owner) {
        delegate = java.util.logging.Logger.getLogger(owner.getName());
    }

    public static Logger getLogger(Class<?> owner) {
        return new Logger(owner);
    }

    public void info(String message) {
        delegate.info(message);
    }

    public void error(String message) {
        delegate.severe(message);
    }

    public void error(String message, Throwable cause) {
        delegate.log(Level.SEVERE, message, cause);
    }
}
