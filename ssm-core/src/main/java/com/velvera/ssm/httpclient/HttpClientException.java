package com.velvera.ssm.httpclient;

/**
 * Any failure of an HTTP client call: building, sending or reading the request, or a response
 * that the caller treats as a failure.
 */
public class HttpClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpClientException() {
        super();
    }

    public HttpClientException(String msg) {
        super(msg);
    }

    public HttpClientException(Throwable cause) {
        super(cause);
    }
}
