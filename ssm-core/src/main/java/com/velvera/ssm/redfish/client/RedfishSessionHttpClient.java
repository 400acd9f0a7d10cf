package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.common.types.net.HttpStatusCode;
import com.velvera.ssm.redfish.session.SessionStore;

import java.net.URI;
import java.util.concurrent.ExecutionException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the RedfishSessionHttpClient which authenticates requests with a
 * session token taken from the {@link SessionStore}.<br />
 * <br />
 * The session credential is looked up by service root URI, account and
 * password. When a request is rejected as unauthorized or forbidden, the
 * cached session is invalidated.
 */
public class RedfishSessionHttpClient extends AbstractRedfishHttpClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishSessionHttpClient.class);

    private final SessionStore sessionStore;

    /**
     * Constructor of RedfishSessionHttpClient.
     */
    protected RedfishSessionHttpClient(URI serviceRootUri, String bmcId, String bmcPasswd, Client httpClient,
            SessionStore sessionStore) {
        super(serviceRootUri, bmcId, bmcPasswd, httpClient);
        this.sessionStore = sessionStore;
    }

    @Override
    protected void setupAuthorizationHeader(Invocation.Builder requestBuilder) throws RedfishClientException {
        try {
            // Sessions are looked up by service root URI, account and password, so different
            // accounts on one service get separate tokens.
            RedfishSessionCredential credential = sessionStore.getSessionCredential(serviceRootUri.toString(), bmcId,
                    bmcPasswd);
            String token = credential.getToken();

            requestBuilder.header("X-Auth-Token", token);

            LOGGER.debug("Do redfish request by session.");
        } catch (ExecutionException ex) {
            LOGGER.debug("Failed to create session.", ex);
            // The store reports failures wrapped in ExecutionException. The cause is unwrapped so
            // callers and the exception mapper see the original RedfishClientException and its
            // HTTP status.
            Throwable error = ex.getCause();
            if (error instanceof RedfishClientException) {
                throw (RedfishClientException) error;
            } else {
                throw new RedfishClientException(error);
            }
        }
    }

    @Override
    protected void handleCleanup(Response response, String uri) {
        //
        // Clean cache of target session if need.
        //
        if (response.getStatus() == HttpStatusCode.UNAUTHORIZED.toInt()
                || response.getStatus() == HttpStatusCode.FORBIDDEN.toInt()) {
            // Only 401 and 403 drop the cached session, so the next request fetches a session
            // again. Every other status keeps the cache.
            sessionStore.invalidateCache(uri);
        }
    }
}
