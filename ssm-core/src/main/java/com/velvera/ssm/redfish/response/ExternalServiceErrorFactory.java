package com.velvera.ssm.redfish.response;

import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.http.HttpResponse;
import com.intel.podm.client.redfish.response.RedfishErrorResponseImpl;
import com.intel.podm.common.types.net.HttpStatusCode;
import com.intel.podm.common.types.redfish.ExternalServiceError;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;
import com.velvera.ssm.common.json.JacksonUtil;

/**
 * Builds the {@link ExternalServiceError} of a failed request from what the service replied.
 */
public final class ExternalServiceErrorFactory {
    private ExternalServiceErrorFactory() {
    }

    public static ExternalServiceError createExternalServiceError(HttpRequest request, HttpResponse response) {
        Object body = response.getEntity().orElse(null);
        RedfishErrorResponse errorResponse = body instanceof RedfishErrorResponse ? (RedfishErrorResponse) body : null;
        if (errorResponse == null && body instanceof String) {
            errorResponse = parseErrorBody((String) body);
        }
        return new ExternalServiceError(toRequest(request),
                new ExternalServiceError.Response(response.getStatusCode(), body), errorResponse);
    }

    /**
     * For a reply whose body no reader could turn into an object: the body is kept as text and
     * read as a Redfish error when it is one.
     */
    public static ExternalServiceError createExternalServiceError(HttpRequest request, String messageBody, int status) {
        return new ExternalServiceError(toRequest(request),
                new ExternalServiceError.Response(HttpStatusCode.httpStatusCode(status), messageBody),
                parseErrorBody(messageBody));
    }

    private static ExternalServiceError.Request toRequest(HttpRequest request) {
        return new ExternalServiceError.Request(request.getHttpMethod().name(), request.getRequestUri(),
                request.getRequestBody().orElse(null));
    }

    private static RedfishErrorResponse parseErrorBody(String body) {
        if (body == null || body.isBlank()) {
            return null;
        }
        try {
            return JacksonUtil.fromJson(body, RedfishErrorResponseImpl.class);
        } catch (RuntimeException e) {
            // not a Redfish error body
            return null;
        }
    }
}
