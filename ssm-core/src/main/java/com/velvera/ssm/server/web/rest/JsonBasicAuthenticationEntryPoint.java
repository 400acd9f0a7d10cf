/*
 * Answers failed basic authentication with a 401 whose body is an error description in a
 * negotiated format rather than the stock reply. It adds the WWW-Authenticate challenge with the
 * configured realm, builds an ErrorInfo from the request and the exception message, sets the
 * status, and lets MessageProcessor pick JSON or XML and write the body.
 */
package com.velvera.ssm.server.web.rest;

import com.velvera.ssm.server.web.rest.exception.ErrorInfo;
import com.velvera.ssm.server.web.rest.exception.ErrorResponseEntityCreator;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;

/**
 * JsonBasicAuthenticationEntryPoint
 */
public class JsonBasicAuthenticationEntryPoint extends BasicAuthenticationEntryPoint {
    private static final Log logger = LogFactory.getLog(JsonBasicAuthenticationEntryPoint.class);
    /**
     * Field injection happens only when the container creates this entry point; otherwise the
     * field stays null.
     */
    @Autowired
    private MessageProcessor mMessageProcessor;

    /**
     * Commences
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @param authException
     *            AuthenticationException
     */
    public void commence(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException authException) throws IOException {
        logger.debug("Basic Auth...");
        // The header and status are set before handle writes the body, since they can no longer
        // change once the response is committed.
        response.addHeader("WWW-Authenticate", "Basic realm=\"" + getRealmName() + "\"");
        try {

            ErrorInfo erroInfo = ErrorResponseEntityCreator.createErrorInfo(
                    request, HttpStatus.UNAUTHORIZED.value(), authException.getMessage());

            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            mMessageProcessor.handle(erroInfo, request, response);
        } catch (Exception e) {
            // Any failure, including the not-acceptable error from media-type selection, is
            // wrapped in IOException, the only checked exception commence declares.
            throw new IOException(e);
        }
    }
}
