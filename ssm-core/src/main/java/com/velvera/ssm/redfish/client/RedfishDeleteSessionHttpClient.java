package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

/**
 * Represents the RedfishDeleteSessionHttpClient used to delete a session.<br />
 * <br />
 * The difference between this class and {@link RedfishSessionHttpClient} is that RedfishDeleteSessionHttpClient
 * authenticates with the token of the given <code>credential</code> instead of querying the session store, and it
 * does not invalidate any session cache after a request.
 */
public class RedfishDeleteSessionHttpClient extends AbstractRedfishHttpClient {
    private final RedfishSessionCredential credential;

    /**
     * Constructor of RedfishDeleteSessionHttpClient.<br />
     * <br />
     *  NOTE: The BMC account and password are set to empty strings.
     */
    protected RedfishDeleteSessionHttpClient(
            URI serviceRootUri,
            RedfishSessionCredential credential,
            Client httpClient) {
        // Account and password stay empty because authorization always uses the credential's
        // token, never these fields.
        super(serviceRootUri, "", "", httpClient);
        this.credential = credential;
    }

    @Override
    protected void setupAuthorizationHeader(Invocation.Builder requestBuilder) throws RedfishClientException {
        // The token is taken straight from the given credential, so no session store lookup
        // happens for this request.
        String token = credential.getToken();
        requestBuilder.header("X-Auth-Token", token);
    }

    @Override
    protected void handleCleanup(Response response, String uri) {
        // Delete session will not clean session monitor cache!
    }
}
