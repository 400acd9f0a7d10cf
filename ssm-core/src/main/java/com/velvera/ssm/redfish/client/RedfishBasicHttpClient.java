/*
 * A Redfish HTTP client that authenticates each request with HTTP Basic, encoding id and password
 * as UTF-8 then base64; response cleanup does nothing.
 */
package com.velvera.ssm.redfish.client;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.binary.Base64;

public class RedfishBasicHttpClient extends AbstractRedfishHttpClient {

    public RedfishBasicHttpClient(URI serviceRootUri, String bmcId, String bmcPasswd, Client httpClient) {
        super(serviceRootUri, bmcId, bmcPasswd, httpClient);
    }

    /**
     * Rebuilt on each request. Example: id 'a' and password 'b' give 'a:b', sent as 'Basic YTpi'.
     * A null field is appended as the text 'null'.
     */
    @Override
    protected void setupAuthorizationHeader(Invocation.Builder request) {
        StringBuilder sb = new StringBuilder();
        String token = sb.append(bmcId).append(":").append(bmcPasswd).toString();
        String base64Token = Base64.encodeBase64String(token.getBytes(StandardCharsets.UTF_8));
        request.header(HttpHeaders.AUTHORIZATION, "Basic " + base64Token);
    }

    @Override
    protected void handleCleanup(Response response, String baseUri) {
        // override with empty
    }
}
