/*
 * Lets a POST request stand in for another HTTP method named in its X-HTTP-Method-Override header.
 * When that header is present and non-empty on a POST, its upper-cased value replaces the method
 * seen by the rest of the filter chain; a value that is not a known method gets a 400 JSON error
 * and the chain stops. Any other request passes through unchanged. URIs matching the excluded
 * patterns are forwarded by RESTFilter before this logic runs.
 */
package com.velvera.ssm.server.web.rest.filter;

import com.velvera.ssm.server.web.rest.MessageProcessor;
import com.velvera.ssm.server.web.rest.exception.ErrorInfo;
import com.velvera.ssm.server.web.rest.exception.ErrorResponseEntityCreator;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.EnumUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;

public class HttpMethodOverrideFilter extends RESTFilter {
    private static final Logger logger = LoggerFactory.getLogger(HttpMethodOverrideFilter.class);
    protected static final String X_HTTP_METHOD_OVERRIDE_HEADER = "X-HTTP-Method-Override";

    @Override
    protected void doFilterInternalImpl(HttpServletRequest aRequest, HttpServletResponse aResponse, FilterChain aFilterChain) throws ServletException, IOException {
        HttpServletRequest currentRequest = aRequest;

        // Get the method from the X-HTTP-Method-Override header.
        String methodOverrideValue = currentRequest.getHeader(X_HTTP_METHOD_OVERRIDE_HEADER);
        // Only POST requests are rewritten; the header on a GET, or an empty header value, is
        // ignored.
        if (methodOverrideValue != null && !methodOverrideValue.isEmpty() && currentRequest.getMethod().equals(RequestMethod.POST.name())) {
            // Locale.ENGLISH keeps upper-casing independent of the server locale, so "delete"
            // always becomes "DELETE".
            String overrideMethod = methodOverrideValue.toUpperCase(Locale.ENGLISH);
            // Check if the override method is a valid HTTP request method.
            if (!EnumUtils.isValidEnum(RequestMethod.class, overrideMethod)) {
                aResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                aResponse.setContentType("application/json");
                ErrorInfo aErrorInfo = ErrorResponseEntityCreator.createErrorInfo(currentRequest, HttpStatus.BAD_REQUEST.value(), "Method " + overrideMethod + " is not a valid HTTP request method.");
                try {
                    MessageProcessor mMessageProcessor = new MessageProcessor();
                    mMessageProcessor.handle(aErrorInfo, currentRequest, aResponse);
                } catch (Exception e) {
                    // Failures while writing the error body surface as a ServletException.
                    throw new ServletException(e);
                }
                // Returning without calling the chain ends the request with the 400 response
                // already written.
                return;
            }
            logger.debug("Override POST method to {} method.", overrideMethod);
            // Later filters and controllers see the overridden method instead of POST.
            currentRequest = new HttpMethodRequestWrapper(currentRequest, overrideMethod);
        }

        aFilterChain.doFilter(currentRequest, aResponse);
    }

    /**
     * Changes only getMethod; every other call is delegated to the wrapped request.
     */
    private static class HttpMethodRequestWrapper extends HttpServletRequestWrapper {
        private final String method;

        public HttpMethodRequestWrapper(HttpServletRequest request, String method) {
            super(request);
            this.method = method;
        }

        @Override
        public String getMethod() {
            return method;
        }
    }
}
