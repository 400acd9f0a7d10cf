package com.velvera.ssm.redfish.response;

import java.net.URI;

/**
 * A GET was answered with a redirection; the caller may follow it to {@link #getRedirectUri()}.
 */
public class UnexpectedRedirectionException extends Exception {
    private static final long serialVersionUID = 1L;

    private final URI expectedUri;
    private final URI redirectUri;

    public UnexpectedRedirectionException(URI expectedUri, URI redirectUri) {
        super(String.format("Unexpected redirection from %s to %s", expectedUri, redirectUri));
        this.expectedUri = expectedUri;
        this.redirectUri = redirectUri;
    }

    public URI getExpectedUri() {
        return expectedUri;
    }

    public URI getRedirectUri() {
        return redirectUri;
    }
}
