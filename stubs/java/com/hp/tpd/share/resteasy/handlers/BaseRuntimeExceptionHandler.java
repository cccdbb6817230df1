// Stand-in for the console framework: answers an unexpected runtime error with 500.
package com.hp.tpd.share.resteasy.handlers;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.logger.Logger;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

public class BaseRuntimeExceptionHandler implements ExceptionMapper<RuntimeException> {
    private static final Logger logger = Logger.getLogger(BaseRuntimeExceptionHandler.class);

    private final String context;

    public BaseRuntimeExceptionHandler(String context) {
        this.context = context;
    }

    @Override
    public Response toResponse(RuntimeException exception) {
        if (exception instanceof WebApplicationException) {
            return ((WebApplicationException) exception).getResponse();
        }
        logger.error(context + ": unexpected error", exception);
        return Response.serverError().type(MediaType.APPLICATION_JSON_TYPE)
                .entity(new ExtendedErrorMessage(String.valueOf(exception), "InternalError", new String[0])).build();
    }
}
