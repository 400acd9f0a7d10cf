/*
 * Answers requests for the server root by redirecting the client to the web application's context
 * path, with the requested path joined after it. When the target is anything other than "/", it
 * returns false so that later handlers can take the request. It checks the Host header first, and
 * an invalid one gets a 400 error instead of a redirect.
 */
package com.velvera.ssm.agent.web.plugin;

import com.velvera.ssm.agent.web.util.JettyUtil;
import com.velvera.ssm.web.security.verifier.HostHeaderVerifier;

import java.util.Objects;

import org.eclipse.jetty.http.HttpFields;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.HttpStatus;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.URIUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RootUriHandler extends Handler.Abstract {
    private final static Logger LOGGER = LoggerFactory.getLogger(RootUriHandler.class);
    private static final String REQUIRE_MAST_NON_NULL_MSG_FORMAT = "%s must not be null.";
    private static final String CONTEXT_PATH = "contextPath";
    private static final String REQUEST = "Request";
    private final String contextPath;

    public RootUriHandler(String contextPath) {
        this.contextPath = contextPath;
        Objects.requireNonNull(this.contextPath, String.format(REQUIRE_MAST_NON_NULL_MSG_FORMAT, CONTEXT_PATH));
    }

    @Override
    public boolean handle(final Request request, final Response response, final Callback callback) throws Exception {
        // A response that is already committed cannot be redirected, so the request is left to
        // other handlers.
        if (response.isCommitted()) {
            return false;
        }

        String url = contextPath;
        String requestPath = Request.getPathInContext(request);
        if (requestPath == null) {
            LOGGER.error(String.format(REQUIRE_MAST_NON_NULL_MSG_FORMAT, REQUEST));
            return false;
        }
        // For example, contextPath "/agent" and path "/" join to "/agent/", and addPaths keeps a
        // single slash where the two parts meet.
        url = URIUtil.addPaths(url, requestPath);
        HttpFields requestFields = request.getHeaders();
        String hostHeader = requestFields.get(HttpHeader.HOST);
        HostHeaderVerifier verifier = HostHeaderVerifier.getInstance();
        String target = JettyUtil.getTarget(request);
        if (!"/".equals(target)) {
            return false;
        }
        try {        
            if ("/".equals(target)) {
            	if (verifier.isValidHostHeader(hostHeader)) {
            	    JettyUtil.sendRedirect(request, response, callback, url);
            	} else {
            	    response.setStatus(HttpStatus.BAD_REQUEST_400);
            	    Response.writeError(request, response, callback, HttpStatus.BAD_REQUEST_400, "Invalid Host header");
            	}
            }
            LOGGER.debug("Handle End!!");

        } catch (Exception ex) {
            // On any failure the client is still redirected, but to the bare context path without
            // the request path. If the Host header is invalid, it gets a 400 instead.
            LOGGER.error("", ex);

            if (verifier.isValidHostHeader(hostHeader)) {
                JettyUtil.sendRedirect(request, response, callback, contextPath);
            } else {
                Response.writeError(request, response, callback, HttpStatus.BAD_REQUEST_400, "Invalid Host header");
            }
        }
        
        // Returning true tells Jetty that this handler dealt with the request, so no later handler
        // sees it.
        return true;
    }
}
