// Stand-in for the console framework: builds the errors that the resources and logic throw.
package com.hp.tpd.share;

import java.util.Arrays;

public final class ErrorsUtil {

    private ErrorsUtil() {
    }

    /** The operation on the field is not valid in the object's present state: 400. */
    public static BaseException makeInvalidAction(String field, Object operation, String code, String... args) {
        return make("Invalid action " + operation + " on " + field, 400, code, args);
    }

    /** The session may not act on the object: 403. */
    public static BaseException makeObjectForbidden(String field, Object object) {
        return make("Forbidden: " + field + " " + object, 403, "Forbidden." + field, new String[] {String.valueOf(object)});
    }

    private static BaseException make(String message, int status, String code, String[] args) {
        BaseException e = new BaseException(message + (args.length == 0 ? "" : " " + Arrays.toString(args)), status);
        e.setExtendedErrorMessage(code, args);
        return e;
    }
}
