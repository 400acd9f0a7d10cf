/*
 * Rejects requests whose Host header does not name this machine. At the start of each Wicket
 * request backed by a servlet request, it reads the Host header and asks the shared
 * HostHeaderVerifier whether it is valid. On failure it logs the header and swaps every pending
 * handler for a 400 error handler.
 */
package com.velvera.ssm.web.security.verifier;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.wicket.request.cycle.IRequestCycleListener;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.http.handler.ErrorCodeRequestHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers every Wicket request whose Host header does not name this machine with
 * "400 Invalid Host header", before any page or resource is processed.
 */
public class HostHeaderInjectPreventionRequestCycleListener implements IRequestCycleListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(HostHeaderInjectPreventionRequestCycleListener.class);

    @Override
    public void onBeginRequest(RequestCycle cycle) {
        Object containerRequest = cycle.getRequest().getContainerRequest();
        if (!(containerRequest instanceof HttpServletRequest)) {
            return;
        }
        // A missing header yields null, which the verifier's toHost turns into a rejection.
        String hostHeader = ((HttpServletRequest) containerRequest).getHeader("Host");
        if (!HostHeaderVerifier.getInstance().isValidHostHeader(hostHeader)) {
            LOGGER.warn("Request to {} rejected: invalid Host header {}",
                    ((HttpServletRequest) containerRequest).getRequestURI(), hostHeader);
            // Replacing all handlers drops the handler already resolved for the URL, so a rejected
            // request produces only the 400 response.
            cycle.replaceAllRequestHandlers(new ErrorCodeRequestHandler(400, "Invalid Host header"));
        }
    }
}
