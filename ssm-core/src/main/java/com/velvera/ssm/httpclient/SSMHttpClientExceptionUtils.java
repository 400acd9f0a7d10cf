/*
 * Decides whether a failure counts as temporary network trouble worth retrying. It finds the
 * outermost HttpClientException in the cause chain, then looks in that exception and its causes
 * for any of four network exception types.
 */
package com.velvera.ssm.httpclient;

import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public final class SSMHttpClientExceptionUtils {

    private SSMHttpClientExceptionUtils() {}

    /**
     * An HttpClientException caused by a SocketTimeoutException gives true, while a bare
     * SocketTimeoutException gives false because no HttpClientException wraps it; a null argument
     * yields an empty chain and false.
     */
    public static boolean isTemporaryUnavailableException(Throwable e) {

        Optional<HttpClientException> httpClientException = getHttpClientException(e);

        if (!httpClientException.isPresent()) {
            return false;
        }

        if (isNoHttpResponseException(httpClientException.get())) {
            return true;
        }

        if (isNoRouteToHostException(httpClientException.get())) {
            return true;
        }

        if (isSocketTimeoutException(httpClientException.get())) {
            return true;
        }

        if (isConnectTimeoutException(httpClientException.get())) {
            return true;
        }

        return false;
    }

    private static boolean isNoHttpResponseException(HttpClientException e) {
        return ExceptionUtils.getThrowableList(e).stream().anyMatch(NoHttpResponseException.class::isInstance);
    }

    private static boolean isNoRouteToHostException(HttpClientException e) {
        return ExceptionUtils.getThrowableList(e).stream().anyMatch(NoRouteToHostException.class::isInstance);
    }

    private static boolean isSocketTimeoutException(HttpClientException e) {
        return ExceptionUtils.getThrowableList(e).stream().anyMatch(SocketTimeoutException.class::isInstance);
    }

    private static boolean isConnectTimeoutException(HttpClientException e) {
        return ExceptionUtils.getThrowableList(e).stream().anyMatch(ConnectTimeoutException.class::isInstance);
    }

    /**
     * getThrowableList starts with e itself and then walks its causes, so findFirst picks the
     * outermost HttpClientException; throwables above it in the chain are not examined by the four
     * checks.
     */
    private static Optional<HttpClientException> getHttpClientException(Throwable e) {
        return ExceptionUtils.getThrowableList(e).stream()
            .filter(HttpClientException.class::isInstance)
            .map(HttpClientException.class::cast)
            .findFirst();
    }
}
