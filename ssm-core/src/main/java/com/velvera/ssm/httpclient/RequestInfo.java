/*
 * Carries the HTTP method, base URI and request URI of one call so the retry loop can name the
 * request in its warning logs; the create factories fill the fields and the getters only read
 * them.
 */
package com.velvera.ssm.httpclient;

import java.net.URI;

public class RequestInfo {

    private String httpMethod;

    private URI baseURI;

    private URI requestURI;

    public static RequestInfo create(String method, URI baseURI, String requestURI) {
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        return create(method, baseURI, URI.create(requestURI));
    }

    public static RequestInfo create(String method, URI baseURI, URI requestURI) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.httpMethod = method;
        requestInfo.baseURI = baseURI;
        requestInfo.requestURI = requestURI;
        return requestInfo;
    }

    public URI getBaseURI() {
        return baseURI;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public URI getRequestURI() {
        return requestURI;
    }

}
