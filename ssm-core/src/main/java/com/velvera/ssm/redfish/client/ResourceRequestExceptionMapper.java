/*
 * Turns a WebClientRequestException into a ResourceRequestException subtype chosen by its
 * innermost cause. A RedfishClientException is classified by the HTTP status the external service
 * returned, and for 400 and 405 the first extended-info message of the Redfish error decides the
 * type further. Socket errors become a no-response exception, and everything else becomes an
 * unexpected exception.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.common.types.net.HttpStatusCode;
import com.intel.podm.common.types.redfish.ExternalServiceError;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceBadRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceForbiddenException;
import com.velvera.ssm.redfish.exceptions.ResourceMethodNotAllowException;
import com.velvera.ssm.redfish.exceptions.ResourceNoResponseException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceUnexpectedException;
import com.velvera.ssm.redfish.exceptions.ResourceUnreachableException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Map lower level exception to resource exception.
 *
 */
public class ResourceRequestExceptionMapper {
    /**
     * A bad request whose first message starts with this text is reported as unreachable rather
     * than as a bad request.
     */
    private static final String UNREACHABLE = "FileOperation export is Error.";
    /**
     * Matches a whole message containing "Lock Down" or "LockDown", with at most one space, in any
     * letter case; "System in lockdown" matches, while "Lock  Down" with two spaces does not.
     */
    private static final String LOCKDOWN_PATTERN = ".*(?i)Lock[ ]{0,1}Down.*";

    public static ResourceRequestException map(WebClientRequestException e) {
        // Walks the cause chain to its innermost throwable, so a RedfishClientException that
        // itself wraps a socket error is classified as no response, not by status.
        Throwable t = Throwables.getRootCause(e);

        if (t instanceof RedfishClientException rce) {
            ExternalServiceError externalServiceError = rce.getExternalServiceError();
            HttpStatusCode code = externalServiceError.getResponse().getHttpStatusCode();

            if (code.equals(HttpStatusCode.UNAUTHORIZED)) {
                return new ResourceAuthException(e);
            } else if (code.equals(HttpStatusCode.FORBIDDEN)) {
                return new ResourceForbiddenException(e);
            } else if (code.equals(HttpStatusCode.NOT_FOUND)) {
                return new ResourceNotFoundException(e);
            } else if (code.equals(HttpStatusCode.BADREQUEST)) {
                return badRequestMapper(externalServiceError, e);
            } else if (code.equals(HttpStatusCode.METHOD_NOT_ALLOWED)) {
                return methodNotAllowedMapper(externalServiceError, e);
            } else {
                // Any status not listed above, such as 500, is unexpected.
                return new ResourceUnexpectedException(e);
            }
        } else if ((t instanceof SocketException) || (t instanceof SocketTimeoutException)) {
            return new ResourceNoResponseException(e);
        } else {
            return new ResourceUnexpectedException(e);
        }
    }

    private static ResourceRequestException badRequestMapper(
            ExternalServiceError externalServiceError,
            WebClientRequestException e) {
        String message = getExternalServiceErrorMessage(externalServiceError);
        // With no extended info the message is empty, so the bad-request branch is taken with an
        // empty message.
        if (message.startsWith(UNREACHABLE)) {
            return new ResourceUnreachableException(e);
        } else {
            return new ResourceBadRequestException(message, e);
        }
    }

    private static ResourceRequestException methodNotAllowedMapper(
            ExternalServiceError externalServiceError,
            WebClientRequestException e) {
        String errorMsg = getExternalServiceErrorMessage(externalServiceError);

        if (isSystemLockDownMessage(errorMsg)) {
            // A lockdown refusal yields a plain ResourceRequestException that carries only the
            // message, not the original exception.
            return new ResourceRequestException(errorMsg);
        }

        return new ResourceMethodNotAllowException(e);
    }

    private static String getExternalServiceErrorMessage(ExternalServiceError externalServiceError) {
        List<RedfishErrorResponse.Error.ExtendedInfo> listExtendedInfo = externalServiceError.getRedfishErrorResponse()
                .getError()
                .getExtendedInfo();

        if (listExtendedInfo.isEmpty() == false) {
            // Only the first extended-info entry is used; any later entries are ignored.
            return listExtendedInfo.get(0).getMessage();
        }

        return "";
    }

    private static boolean isSystemLockDownMessage(String msg) {
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(LOCKDOWN_PATTERN);
        Matcher matcher = pattern.matcher(msg);
        return matcher.matches();
    }
}
