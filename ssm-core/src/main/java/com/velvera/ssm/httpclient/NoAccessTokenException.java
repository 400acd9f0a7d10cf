/*
 * Thrown by ClientCredentialsHttpClient when the token response has no access_token field.
 */
package com.velvera.ssm.httpclient;

public class NoAccessTokenException extends HttpClientException {
    private static final long serialVersionUID = 1L;

    public NoAccessTokenException(String msg) {
        super(msg);
    }
}
