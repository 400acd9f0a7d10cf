/*
 * A Redfish HTTP client that sends requests with no authorization header and does nothing with
 * responses after they arrive. Its credentials are null, so getBmcId and getBmcPasswd return null.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

public class NoAuthRedfishHttpClient extends AbstractRedfishHttpClient {

    public NoAuthRedfishHttpClient(URI serviceRootUri, Client httpClient) {
        super(serviceRootUri, null, null, httpClient);
    }

    @Override
    protected void setupAuthorizationHeader(Invocation.Builder request) throws RedfishClientException {
        // override with empty
    }

    @Override
    protected void handleCleanup(Response response, String uri) {
        // override with empty
    }
}
