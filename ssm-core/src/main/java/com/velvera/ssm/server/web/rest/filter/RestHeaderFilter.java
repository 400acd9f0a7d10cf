/*
 * Servlet filter that prepares each REST request and its response headers before controllers run.
 * Every response first gets frame, content-sniffing and no-cache headers; requests whose URI
 * matches the excludePatterns init parameter are then forwarded to redirectURL. Other requests get
 * a JSON or XML Accept header chosen by setupMediaType, an echo of that Accept value and an API
 * version header on the response, and the same X-HTTP-Method-Override handling as
 * HttpMethodOverrideFilter before the chain continues.
 */
package com.velvera.ssm.server.web.rest.filter;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.server.web.rest.MessageProcessor;
import com.velvera.ssm.server.web.rest.exception.ErrorInfo;
import com.velvera.ssm.server.web.rest.exception.ErrorResponseEntityCreator;
import com.velvera.ssm.web.AddHeaderHttpServletRequest;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.EnumUtils;
import org.eclipse.jetty.http.HttpHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.InvalidMediaTypeException;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.filter.OncePerRequestFilter;

public class RestHeaderFilter extends OncePerRequestFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(RestHeaderFilter.class);
    /**
     * The header name includes the product short name and is built once, when the class loads.
     */
    protected static String SSM_VERSION_KEY = "X-" + SSMRebrandingUtil.getProductShortName() + "-API-Version";
    protected static String SSM_VERSION_VALUE = "3.0";
    protected static final String X_HTTP_METHOD_OVERRIDE_HEADER = "X-HTTP-Method-Override";

    private boolean containJsonOrXmlMediaType(HttpServletRequest aRequest) {
        String mediaType = aRequest.getHeader("accept");
        logger.debug("Request type: {}", mediaType);

        List<MediaType> mediaTypeList = null;
        try {
            mediaTypeList = MediaType.parseMediaTypes(mediaType);
        } catch (InvalidMediaTypeException e) {
            logger.warn("", e);
            return false;
        }
        for (MediaType type : mediaTypeList) {
            if (type.equals(MediaType.ALL)) {
                continue;
            }

            if (type.isCompatibleWith(MediaType.APPLICATION_JSON) || type.isCompatibleWith(MediaType.APPLICATION_XML)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Honours a format query parameter of "xml" or "json" in any case; a missing or other value
     * returns null so the caller tries the next rule.
     */
    private HttpServletRequest refineHeaderWhenFormatAvailable(HttpServletRequest aRequest) {
        String para = aRequest.getParameter("format");
        if (para == null) {
            return null;
        }

        if (para.equalsIgnoreCase("xml")) {
            AddHeaderHttpServletRequest addHeaderHttpServletRequest = new AddHeaderHttpServletRequest(aRequest);
            addHeaderHttpServletRequest.addHeader(HttpHeaders.ACCEPT, "application/xml");
            return addHeaderHttpServletRequest;
        } else if (para.equalsIgnoreCase("json")) {
            AddHeaderHttpServletRequest addHeaderHttpServletRequest = new AddHeaderHttpServletRequest(aRequest);
            addHeaderHttpServletRequest.addHeader(HttpHeaders.ACCEPT, "application/json");
            return addHeaderHttpServletRequest;
        }
        return null;
    }

    /**
     * Precedence is the format parameter first, then an Accept header already naming JSON or XML,
     * then an added application/json Accept. Example: "?format=XML" adds application/xml whatever
     * the client sent.
     */
    private HttpServletRequest setupMediaType(HttpServletRequest aRequest) {
        HttpServletRequest refineRequest = refineHeaderWhenFormatAvailable(aRequest);
        if (refineRequest != null) {
            return refineRequest;
        }

        if (containJsonOrXmlMediaType(aRequest)) {
            return aRequest;
        }

        logger.debug("Use application/json to be default Request type");
        AddHeaderHttpServletRequest addHeaderHttpServletRequest = new AddHeaderHttpServletRequest(aRequest);
        addHeaderHttpServletRequest.addHeader(HttpHeaders.ACCEPT, "application/json");

        return addHeaderHttpServletRequest;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest aRequest, HttpServletResponse aResponse, FilterChain aFilterChain)
            throws ServletException, IOException {

    		//Web Browser Security
    		aResponse.setHeader("X-Frame-Options", "SAMEORIGIN");
    		aResponse.setHeader("X-Content-Type-Options", "nosniff");
    		// pragma and cache
    		aResponse.setHeader(HttpHeader.CACHE_CONTROL.asString(), "no-store");
    		// These headers are set before the exclusion check, so forwarded requests carry them
    		// as well.
    		aResponse.setHeader(HttpHeader.PRAGMA.asString(), "no-cache");

    		FilterConfig filterConfig = getFilterConfig();
    		// Without a filter config the init parameters cannot be read, so the request fails
    		// here.
    		Objects.requireNonNull(filterConfig, "Filter Config must not be null");
    		final String excludePatterns = filterConfig.getInitParameter("excludePatterns");
    		final String redirectURL = filterConfig.getInitParameter("redirectURL");

    		String url = aRequest.getRequestURI();
    		// Same whole-URI regex rule as RESTFilter: excluded requests are forwarded and skip
    		// the header and method handling below.
    		if (url.matches(excludePatterns)) {
            RequestDispatcher request = aRequest.getRequestDispatcher(redirectURL);
            Objects.requireNonNull(request, "Request redirectURL must not be null");
            request.forward(aRequest, aResponse);
        } else {
            // May be a wrapper carrying an added Accept header, and it is the request passed down
            // the chain.
            HttpServletRequest currentRequest = setupMediaType(aRequest);

            Function<HttpServletRequest, String> fetchAccept = r -> r.getHeader(HttpHeaders.ACCEPT);
            // Reads Accept from the possibly wrapped request, so the response reports the media
            // type chosen above.
            aResponse.addHeader(HttpHeaders.ACCEPT, fetchAccept.apply(currentRequest));
            //Set SSM API version
            aResponse.addHeader(SSM_VERSION_KEY, SSM_VERSION_VALUE);

            // Get the method from the X-HTTP-Method-Override header.
            String methodOverrideValue = currentRequest.getHeader(X_HTTP_METHOD_OVERRIDE_HEADER);
            // Only a POST with a non-empty override header is rewritten; the value is upper-cased
            // with Locale.ENGLISH and must name a RequestMethod constant.
            if (methodOverrideValue != null && !methodOverrideValue.isEmpty() && currentRequest.getMethod().equals(RequestMethod.POST.name())) {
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
                        throw new ServletException(e);
                    }
                    // The invalid override has already produced a 400 JSON body, so the chain is
                    // not called.
                    return;
                }
                logger.debug("Override POST method to {} method.", overrideMethod);
                currentRequest = new HttpMethodRequestWrapper(currentRequest, overrideMethod);
            }

            // Passes on the wrapped request so later code sees the chosen Accept header and the
            // overridden method.
            aFilterChain.doFilter(currentRequest, aResponse);
        }
    }



    /**
     * Overrides only getMethod; all other calls go to the wrapped request.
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
