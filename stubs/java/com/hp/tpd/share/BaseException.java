// Stand-in for the console framework: a checked error that carries its HTTP status.
package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;

public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int status;
    private String code;
    private String[] args = new String[0];

    public BaseException(String message, int status) {
        super(message);
        this.status = status;
    }

    public BaseException(String message, int status, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setExtendedErrorMessage(String code, String[] args) {
        this.code = code;
        this.args = args == null ? new String[0] : args;
    }

    public ExtendedErrorMessage getExtendedErrorMessage() {
        return new ExtendedErrorMessage(getMessage(), code, args);
    }
}
