package com.velvera.ssm.server.web.debug;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jetty handler of the web debug entry: a request for the context root whose query starts with
 * "debug=true" (e.g. "/ctx?debug=true&amp;moreInfo=true") is redirected to the page that collects
 * and downloads the debug information, with the rest of the query passed on. Other requests are
 * left to the other handlers.
 */
public class DebugHandler extends AbstractHandler {
    private static final Logger logger = LoggerFactory.getLogger(DebugHandler.class);

    private static final String DEBUG_PAGE = "/downloadalllog";

    private final String contextPath;
    private final String debugPattern;

    public DebugHandler(String aContextPath) {
        this.contextPath = aContextPath == null ? "" : aContextPath;
        this.debugPattern = this.contextPath + "(/|)\\?debug=true.*$";
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        String uri = baseRequest.getOriginalURI();
        if (baseRequest.isHandled() || uri == null || !uri.matches(debugPattern)) {
            return;
        }
        String query = request.getQueryString();
        // everything after "debug=true" (e.g. "&moreInfo=true") goes on to the debug page
        String rest = query == null ? "" : query.replaceFirst("^debug=true&?", "");
        String location = contextPath + DEBUG_PAGE + (rest.isEmpty() ? "" : "?" + rest);
        logger.info("Debug request {} redirected to {}", uri, location);
        response.sendRedirect(location);
        baseRequest.setHandled(true);
    }
}
