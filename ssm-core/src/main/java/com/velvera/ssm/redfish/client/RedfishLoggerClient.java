/*
 * Wraps another Redfish client and times each call run through invoke with the wall clock, logging
 * method, base URI and path at info level whether the call succeeds or fails.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClientRequestException;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each request: method, target, time taken and outcome.
 */
public class RedfishLoggerClient extends ForwardingRedfishClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishLoggerClient.class);

    public RedfishLoggerClient(RedfishClient delegate) {
        super(delegate);
    }

    @Override
    protected <V> V invoke(String method, URI uri, Call<V> call) throws WebClientRequestException {
        long start = System.currentTimeMillis();
        try {
            V result = call.run();
            LOGGER.info("Redfish {} {}{} done in {} ms", method, getBaseUri(), uri, System.currentTimeMillis() - start);
            return result;
        } catch (WebClientRequestException | RuntimeException e) {
            LOGGER.info("Redfish {} {}{} failed in {} ms: {}", method, getBaseUri(), uri,
                    System.currentTimeMillis() - start, e.getMessage());
            throw e;
        }
    }
}
