package com.velvera.ssm.redfish.response;

import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.http.HttpResponse;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.intel.podm.common.types.net.HttpMethod;

/**
 * Turns an HTTP reply into a {@link RedfishResponse}, or into the {@link RedfishClientException}
 * that describes why it is not a success.
 */
public final class RedfishResponseFactory {
    private RedfishResponseFactory() {
    }

    public static RedfishResponse<RedfishResponseBody> redfishResponseFromHttpResponse(HttpResponse httpResponse,
            HttpRequest httpRequest) throws RedfishClientException {
        return redfishResponseFromHttpResponse(httpResponse, httpRequest, RedfishResponseBody.class);
    }

    /**
     * A 2xx reply becomes the response. A redirection of a GET fails with an
     * {@link UnexpectedRedirectionException} cause, so that the caller may follow it; a
     * redirection of another method is returned as it is. Any other status fails with the
     * service's error.
     */
    public static <T> RedfishResponse<T> redfishResponseFromHttpResponse(HttpResponse httpResponse,
            HttpRequest httpRequest, Class<T> responseType) throws RedfishClientException {
        if (httpResponse.getStatusCode().isSuccessful()) {
            return new RedfishResponseImpl<>(httpResponse);
        }
        if (httpResponse.getStatusCode().isRedirection()) {
            if (httpRequest.getHttpMethod() == HttpMethod.GET && httpResponse.getLocation().isPresent()) {
                throw new RedfishClientException(new UnexpectedRedirectionException(httpRequest.getRequestUri(),
                        httpResponse.getLocation().get()));
            }
            return new RedfishResponseImpl<>(httpResponse);
        }
        throw new RedfishClientException(
                String.format("Service replied with %s to %s", httpResponse.getStatusCode(), httpRequest),
                ExternalServiceErrorFactory.createExternalServiceError(httpRequest, httpResponse));
    }
}
