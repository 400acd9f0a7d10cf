package com.velvera.ssm.agent.web.util;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;

/**
 * Small helpers over the Jetty 12 core request API for the agent's own handlers.
 */
public final class JettyUtil {

    private JettyUtil() { }

    /**
     * The request path inside the handler's context, the "target" of the request; "/" when the
     * request carries no path.
     */
    public static String getTarget(Request request) {
        String path = Request.getPathInContext(request);
        return (path == null || path.isEmpty()) ? "/" : path;
    }

    /**
     * Answers the request with a redirect (302) to the given location and completes the callback.
     */
    public static void sendRedirect(Request request, Response response, Callback callback, String location) {
        Response.sendRedirect(request, response, callback, location);
    }
}
