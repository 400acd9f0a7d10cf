/*
 * Builds, once per instance, an HTTP client for the call-home relay server that authenticates with
 * OAuth client credentials, using a pooled connection client with call-home timeouts.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.httpclient.BasicHttpClient;
import com.velvera.ssm.httpclient.ClientBuilder;
import com.velvera.ssm.httpclient.ClientCredentialsHttpClient;
import com.velvera.ssm.httpclient.HttpClient;

import java.net.URI;

import javax.ws.rs.client.Client;

public class CallhomeRelayServerHttpClientProvider {

    private static final int DEFAULT_MAX_CONNECTION = 500;
    private static final int DEFAULT_MAX_CONNECTION_PER_ROUTE = 30;

    private String id;
    private String password;
    private String baseUrl;
    private final HttpClient relayServerHttpClient;

    public CallhomeRelayServerHttpClientProvider(String id, String password, String url) {
        this.id = id;
        this.password = password;
        this.baseUrl = url;

        // Built in the constructor so every getHttpsClient call returns the same instance and its
        // connection pool.
        relayServerHttpClient = createHttpClient();
    }

    public HttpClient getHttpsClient() {
        return this.relayServerHttpClient;
    }

    private HttpClient createHttpClient() {
        Client client = createClient();
        URI uri = URI.create(this.baseUrl);
        // The id-and-password client and the token-granting wrapper share one underlying Client
        // and base URI; the grant path is relative to that URI.
        HttpClient fetchAccessTokenHttpClient = new BasicHttpClient(uri, id, password, client);
        String grantTokenUri = "/SSMWeb/api/oauth/token?grant_type=client_credentials";
        return new ClientCredentialsHttpClient(uri, client, fetchAccessTokenHttpClient, grantTokenUri);
    }

    /**
     * Create a http client with the callhome connection limits and request config.
     */
    private static Client createClient() {
        // Allows up to 500 pooled connections overall and 30 per route, with timeouts from
        // CallhomeRestRequestConfig.DEFAULT.
        ClientBuilder builder = new ClientBuilder()
                .withMaxConnection(DEFAULT_MAX_CONNECTION)
                .withMaxConnecPerRoute(DEFAULT_MAX_CONNECTION_PER_ROUTE)
                .withRequestConfig(CallhomeRestRequestConfig.DEFAULT);

        return builder.build();
    }

}
