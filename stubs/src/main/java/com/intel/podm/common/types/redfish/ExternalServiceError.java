/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types.redfish;

import com.intel.podm.common.types.net.HttpStatusCode;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * What went wrong in one request to a Redfish service: the request, the status and the error body.
 */
public class ExternalServiceError {
    private final Request request;
    private final Response response;
    private final RedfishErrorResponse redfishErrorResponse;

    public ExternalServiceError(Request request, Response response, RedfishErrorResponse redfishErrorResponse) {
        this.request = request;
        this.response = response;
        this.redfishErrorResponse = redfishErrorResponse == null ? EMPTY : redfishErrorResponse;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public RedfishErrorResponse getRedfishErrorResponse() {
        return redfishErrorResponse;
    }

    @Override
    public String toString() {
        return request + " -> " + response;
    }

    public static class Request {
        private final String method;
        private final URI uri;
        private final Object body;

        public Request(String method, URI uri, Object body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }

        public String getMethod() {
            return method;
        }

        public URI getUri() {
            return uri;
        }

        public Object getBody() {
            return body;
        }

        @Override
        public String toString() {
            return method + " " + uri;
        }
    }

    public static class Response {
        private final HttpStatusCode httpStatusCode;
        private final Object body;

        public Response(HttpStatusCode httpStatusCode, Object body) {
            this.httpStatusCode = httpStatusCode;
            this.body = body;
        }

        public HttpStatusCode getHttpStatusCode() {
            return httpStatusCode;
        }

        public Object getBody() {
            return body;
        }

        @Override
        public String toString() {
            return httpStatusCode + " " + (body == null ? "" : body);
        }
    }

    private static final RedfishErrorResponse EMPTY = () -> new RedfishErrorResponse.Error() {
        @Override
        public String getCode() {
            return "";
        }

        @Override
        public String getMessage() {
            return "";
        }

        @Override
        public List<ExtendedInfo> getExtendedInfo() {
            return Collections.emptyList();
        }
    };
}
