/*
 * Wraps another Redfish client and reruns a failed call inside invoke, letting the two cause-chain
 * checks below decide whether an error ends the loop at once. The base URI it reports can be
 * replaced through setBaseUri; if it is never set, or is set to null, the delegate's base URI is
 * used.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientConnectionException;
import com.intel.podm.client.WebClientRequestException;
import com.velvera.ssm.common.ThreadUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.conn.ConnectTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tries a request again when it failed to connect (socket failure, timeout or broken HTTP
 * reply; a POST is not tried again after a read timeout), up to {@link #MAX_ATTEMPTS} attempts
 * with a pause between them. Replies with an error status are not retried.
 */
public class RedfishClientWithRetrying extends ForwardingRedfishClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishClientWithRetrying.class);
    static final int MAX_ATTEMPTS = 3;
    /**
     * With 3 attempts and 2000 ms pauses, a call that keeps failing runs three times and waits 4
     * seconds in all, since no pause follows the last attempt.
     */
    static final long RETRY_INTERVAL_MS = 2000L;

    private URI baseUri;

    public RedfishClientWithRetrying(RedfishClient delegate) {
        super(delegate);
        this.baseUri = delegate.getBaseUri();
    }

    public RedfishClientWithRetrying setBaseUri(URI baseUri) {
        this.baseUri = baseUri;
        return this;
    }

    @Override
    public URI getBaseUri() {
        return baseUri != null ? baseUri : delegate.getBaseUri();
    }

    @Override
    protected <V> V invoke(String method, URI uri, Call<V> call) throws WebClientRequestException {
        int attempt = 0;
        while (true) {
            attempt++;
            try {
                return call.run();
            } catch (WebClientRequestException e) {
                // A read timeout on POST is rethrown because the server may already have acted on
                // the request, and running it again could repeat the action.
                if (attempt >= MAX_ATTEMPTS || !isConnectionFailure(e)
                        || ("POST".equalsIgnoreCase(method) && isTimeout(e))) {
                    throw e;
                }
                LOGGER.debug("Retry {} {} on {} ({}/{}) after: {}", method, uri, getBaseUri(), attempt,
                        MAX_ATTEMPTS, e.getMessage());
                ThreadUtil.sleep(RETRY_INTERVAL_MS);
            }
        }
    }

    private static boolean isTimeout(WebClientRequestException e) {
        for (Throwable t : Throwables.getCausalChain(e)) {
            // A connect timeout is checked first and means the request was never sent, so it
            // doesn't count as a timeout here and a POST may be retried; the first match in the
            // chain, outermost first, decides.
            if (t instanceof ConnectTimeoutException) {
                return false;
            }
            if (t instanceof SocketTimeoutException) {
                return true;
            }
        }
        return false;
    }

    private static boolean isConnectionFailure(WebClientRequestException e) {
        for (Throwable t : Throwables.getCausalChain(e)) {
            if (t instanceof WebClientConnectionException || t instanceof SocketException
                    || t instanceof SocketTimeoutException) {
                return true;
            }
        }
        return false;
    }
}
