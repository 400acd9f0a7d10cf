/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types.net;

import java.util.Objects;

/**
 * An HTTP status code; any integer is accepted, the common ones have constants.
 */
public final class HttpStatusCode {
    public static final HttpStatusCode OK = new HttpStatusCode(200);
    public static final HttpStatusCode CREATED = new HttpStatusCode(201);
    public static final HttpStatusCode ACCEPTED = new HttpStatusCode(202);
    public static final HttpStatusCode NO_CONTENT = new HttpStatusCode(204);
    public static final HttpStatusCode BADREQUEST = new HttpStatusCode(400);
    public static final HttpStatusCode UNAUTHORIZED = new HttpStatusCode(401);
    public static final HttpStatusCode FORBIDDEN = new HttpStatusCode(403);
    public static final HttpStatusCode NOT_FOUND = new HttpStatusCode(404);
    public static final HttpStatusCode METHOD_NOT_ALLOWED = new HttpStatusCode(405);
    public static final HttpStatusCode CONFLICT = new HttpStatusCode(409);
    public static final HttpStatusCode INTERNAL_SERVER_ERROR = new HttpStatusCode(500);
    public static final HttpStatusCode SERVICE_UNAVAILABLE = new HttpStatusCode(503);

    private final int code;

    private HttpStatusCode(int code) {
        this.code = code;
    }

    public static HttpStatusCode httpStatusCode(int code) {
        return new HttpStatusCode(code);
    }

    public int toInt() {
        return code;
    }

    public boolean isInformational() {
        return code >= 100 && code < 200;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean isRedirection() {
        return code >= 300 && code < 400;
    }

    public boolean isClientError() {
        return code >= 400 && code < 500;
    }

    public boolean isServerError() {
        return code >= 500 && code < 600;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HttpStatusCode && ((HttpStatusCode) o).code == code;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
