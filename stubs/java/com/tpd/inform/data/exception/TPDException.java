// Stand-in for the storage array client API: the array refused or failed an operation.
package com.tpd.inform.data.exception;

public class TPDException extends Exception {
    private static final long serialVersionUID = 1L;

    public TPDException(String reason) {
        super(reason);
    }
}
