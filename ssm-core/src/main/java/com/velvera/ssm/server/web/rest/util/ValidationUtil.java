package com.velvera.ssm.server.web.rest.util;

import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.http.HttpStatus;

/**
 * Validation utilities.
 *
 */
public final class ValidationUtil {

    /**
     * HTTP PUT request is a request to create an object or replace the content of an object with the new content.
     * Thus the request will be considered for validation.
     *
     */
    public static final String MSG_INCOMPLETE_PUT_REQUEST = "HTTP PUT request must contain a complete resource "
            + "representation.";

    /**
     * Verifies the attributes are present for HTTP Put request.
     *
     * @param opts Optional values
     * @param <T> The type of value
     * @throws RestControllerException If an Optional value is empty
     */
    public static <T> void verifyAttributesArePresentForHttpPut(List<Optional<T>> opts)
            throws RestControllerException {
        // An empty list passes. A single absent Optional rejects the whole request with 400. A
        // null list or a null element throws NullPointerException instead of the REST exception.
        if (opts.stream()
                .anyMatch(opt -> !opt.isPresent())) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, MSG_INCOMPLETE_PUT_REQUEST);
        }
    }

    /**
     * Verify all the attributes are not null for Http Put request.
     *
     * @param attributes Attribute list to verify
     * @param <T> The type of attribute
     * @throws RestControllerException If any attribute is null
     */
    public static <T> void verifyAttributesAreNonNullForHttpPut(List<T> attributes)
            throws RestControllerException {
        // Only null elements are rejected; empty strings or collections pass. An empty list
        // passes, and a null list throws NullPointerException.
        if (attributes.stream()
                .anyMatch(Objects::isNull)) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, MSG_INCOMPLETE_PUT_REQUEST);
        }
    }
}
