/*
 * Adds an HTTP Basic Authorization header to every request the base class builds, using the id and
 * password given at construction.
 */
package com.velvera.ssm.httpclient;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Invocation;

import org.apache.commons.codec.binary.Base64;

public class BasicHttpClient extends AbstractHttpClient {
    private final String id;
    private final String password;

    public BasicHttpClient(URI serviceRootUri, String id, String password, Client httpClient) {
        super(serviceRootUri, httpClient);
        this.id = id;
        this.password = password;
    }

    protected void customizeRequestBuilder(Invocation.Builder requestBuilder) {
        StringBuilder sb = new StringBuilder();
        // Builds the token anew for each request as id:password. A null id or password is appended
        // as the text null.
        String token = sb.append(this.id).append(":").append(this.password).toString();
        // The token is encoded as UTF-8 bytes, then Base64, which is what Basic authentication
        // expects.
        String base64Token = Base64.encodeBase64String(token.getBytes(StandardCharsets.UTF_8));
        requestBuilder.header("Authorization", "Basic " + base64Token);
    }

    public String getId() {
        return this.id;
    }

    public String getPassword() {
        return this.password;
    }
}
