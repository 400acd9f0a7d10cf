package com.velvera.ssm.web;

import org.eclipse.jetty.server.Handler;

/**
 * Implemented by anything that contributes a Jetty Handler through createHandler.
 */
public interface IJettyHandlerCreator {

    /**
     * Create a jetty handler.
     * @return Return the jetty handler created.
     */
    Handler createHandler();
}
