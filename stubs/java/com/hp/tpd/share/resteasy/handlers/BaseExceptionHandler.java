// Stand-in for the console framework: answers a BaseException with its status and error body.
package com.hp.tpd.share.resteasy.handlers;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

public class BaseExceptionHandler implements ExceptionMapper<BaseException> {
    private static final Logger logger = Logger.getLogger(BaseExceptionHandler.class);

    private final String context;

    public BaseExceptionHandler(String context) {
        this.context = context;
    }

    @Override
    public Response toResponse(BaseException exception) {
        logger.info(context + ": " + exception.getStatus() + " " + exception.getMessage());
        return Response.status(exception.getStatus()).type(MediaType.APPLICATION_JSON_TYPE)
                .entity(exception.getExtendedErrorMessage()).build();
    }
}
