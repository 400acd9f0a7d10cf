/*
 * Turns a ProcessingException raised during a Redfish call into a RedfishClientException and
 * closes the response in both outcomes. A NoMessageBodyHandlerException becomes an error carrying
 * the raw body and the HTTP status. For any other exception the root cause is checked, and a
 * socket or HTTP protocol failure is wrapped as a WebClientConnectionException so connectivity
 * problems stand apart. Everything else is wrapped as it is.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientConnectionException;
import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.common.types.redfish.ExternalServiceError;
import com.velvera.ssm.httpclient.NoMessageBodyHandlerException;
import com.velvera.ssm.redfish.response.ExternalServiceErrorFactory;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.Response;

import org.apache.http.ProtocolException;

class RedfishClientExceptionMapper {
    public static RedfishClientException map(ProcessingException e, HttpRequest httpRequest, Response response) {
        try {
            if (e instanceof NoMessageBodyHandlerException ex) {
                return mapNoMessageBodyHandlerException(ex, httpRequest, response);
            } else {
                return mapGeneralProcessingException(e, httpRequest, response);
            }
        } finally {
            // Closed in finally so the response is released even if building the exception fails;
            // it is null when the request got no response.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Needs a non-null response, since its status goes into the error info.
     */
    private static RedfishClientException mapNoMessageBodyHandlerException(NoMessageBodyHandlerException e,
            HttpRequest httpRequest, Response response) {
        ExternalServiceError errorInfo = ExternalServiceErrorFactory.createExternalServiceError(httpRequest,
            e.getMessageBody(), response.getStatus());
        String message = String.format("Service replied with %s", e.getMessageBody());
        return new RedfishClientException(message, errorInfo);
    }

    private static RedfishClientException mapGeneralProcessingException(ProcessingException e,
            HttpRequest httpRequest, Response response) {
        // Checks the innermost cause, since the ProcessingException may wrap the socket or
        // protocol error several levels deep.
        Throwable rootCauseEx = Throwables.getRootCause(e); 
        if (isCausedBySocketException(rootCauseEx) || isCausedByInvalidHttpResponse(rootCauseEx)) {
            return new RedfishClientException(
                    new WebClientConnectionException(
                            "Connectivity exception occurred",
                            httpRequest.getRequestUri(),
                            e));
        }
        // Both branches keep the original exception, not its root cause, as the cause.
        return new RedfishClientException(e);
    }

    private static boolean isCausedByInvalidHttpResponse(Throwable e) {
        return e instanceof ProtocolException;
    }

    /**
     * Both types are listed because SocketTimeoutException extends InterruptedIOException, not
     * SocketException.
     */
    private static boolean isCausedBySocketException(Throwable e) {
        return (e instanceof SocketException) || (e instanceof SocketTimeoutException);
    }
}
