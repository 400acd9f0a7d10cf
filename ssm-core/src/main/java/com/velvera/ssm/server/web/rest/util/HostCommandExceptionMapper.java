/*
 * Turns exceptions raised by host command use cases into RestControllerException values that carry
 * an HTTP status and a message for the REST layer. Both overloads test the exception type in the
 * same order and give each type the same status. The first writes fixed English text and drops the
 * cause; the second fetches text from a RestResourceBundle for the current request and keeps the
 * original exception as cause. Anything unrecognised becomes 500 Internal Server Error with the
 * exception's own message.
 */
package com.velvera.ssm.server.web.rest.util;

import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.hostcommand.exception.HostNotFoundException;
import com.velvera.ssm.usecase.hostcommand.exception.HostTaskIsRunningException;
import com.velvera.ssm.usecase.hostcommand.exception.HostTypeDifferenceException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostArgumentException;
import com.velvera.ssm.usecase.hostcommand.exception.IllegalHostTypeException;
import com.velvera.ssm.usecase.hostcommand.exception.RedfishHostTypeNotFoundException;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;

public class HostCommandExceptionMapper {

    private HostCommandExceptionMapper() {
        // do nothing
    }

    /**
     * Statuses: unknown host 404, wrong or non-Redfish host type 400, empty BMC address 409, a
     * general IllegalArgumentException 400, a task already running 409, mixed host types 400. The
     * cause passed on is null for every mapped type and is kept only in the 500 fallback.
     */
    public static RestControllerException mapException(Exception e) {
        if (e instanceof HostNotFoundException) {
            return new RestControllerException(HttpStatus.NOT_FOUND, MessageUtil.HOID_NOT_FOUND, null);
        } else if (e instanceof IllegalHostTypeException) {
            return new RestControllerException(HttpStatus.BAD_REQUEST, String
                    .format("HostOID %s is not an IPMI/Redfish host.", ((IllegalHostTypeException) e).getHostOid()), null);
        } else if (e instanceof RedfishHostTypeNotFoundException) {
            return new RestControllerException(HttpStatus.BAD_REQUEST,
                    String.format("HostOID %s is not a Redfish host.", ((RedfishHostTypeNotFoundException) e).getHostOid()), null);
        } else if (e instanceof IllegalHostArgumentException) {
            return new RestControllerException(HttpStatus.CONFLICT, String.format("HostOID %s BMC address can't be empty.",
                    ((IllegalHostArgumentException) e).getHostOid()), null);
        }else if (e instanceof IllegalArgumentException) {
            // The message is assembled from MessageUtil.BAD_REQUEST, a colon separator and the
            // exception's own message, so the client sees the underlying reason.
            String message = StringUtil.apendStrings(MessageUtil.BAD_REQUEST, ": ", e.getMessage());
            return new RestControllerException(HttpStatus.BAD_REQUEST, message, null);
        } else if (e instanceof HostTaskIsRunningException) {
            // The product name comes from SSMRebrandingUtil at call time rather than being fixed
            // in the text.
            return new RestControllerException(HttpStatus.CONFLICT, SSMRebrandingUtil.getProductShortName() + " already has a running task of "
                    + ((HostTaskIsRunningException) e).getHostName() + ".", null);
        } else if (e instanceof HostTypeDifferenceException) {
            return new RestControllerException(HttpStatus.BAD_REQUEST, "Cannot provide different host type at the same time.", null);
        }else {
            return new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Each localised message is looked up under the fully qualified class name of the exception
     * type. Its message arguments come from the exception: its own argument list where it provides
     * one, otherwise a one-element list holding the host OID or host name.
     */
    public static RestControllerException mapException(Exception e, RestResourceBundle restResourceBundle, HttpServletRequest request) {
        if (e instanceof HostNotFoundException) {
            return new RestControllerException(HttpStatus.NOT_FOUND,
                    restResourceBundle.getMessage(request, HostNotFoundException.class.getName(), ((HostNotFoundException) e).getArguments()), e);
        } else if (e instanceof IllegalHostTypeException) {
            return new RestControllerException(HttpStatus.BAD_REQUEST,
                    restResourceBundle.getMessage(request, IllegalHostTypeException.class.getName(), Arrays.asList(((IllegalHostTypeException) e).getHostOid())), e);
        } else if (e instanceof RedfishHostTypeNotFoundException) {
            return new RestControllerException(HttpStatus.BAD_REQUEST,
                    restResourceBundle.getMessage(request, RedfishHostTypeNotFoundException.class.getName(), Arrays.asList(((RedfishHostTypeNotFoundException) e).getHostOid())), e);
        } else if (e instanceof IllegalHostArgumentException) {
            return new RestControllerException(HttpStatus.CONFLICT,
                    restResourceBundle.getMessage(request, IllegalHostArgumentException.class.getName(), Arrays.asList(((IllegalHostArgumentException) e).getHostOid())), e);
        } else if (e instanceof IllegalArgumentException) {
            // Unlike the other branches, this one is not localised and reuses the fixed Bad
            // request text.
            String message = StringUtil.apendStrings(MessageUtil.BAD_REQUEST, ": ", e.getMessage());
            return new RestControllerException(HttpStatus.BAD_REQUEST, message, e);
        } else if (e instanceof HostTaskIsRunningException) {
            return new RestControllerException(HttpStatus.CONFLICT,
                    restResourceBundle.getMessage(request, HostTaskIsRunningException.class.getName(), Arrays.asList(((HostTaskIsRunningException) e).getHostName())), e);
        } else if (e instanceof HostTypeDifferenceException) {
            return new RestControllerException(HttpStatus.BAD_REQUEST,
                    restResourceBundle.getMessage(request, HostTypeDifferenceException.class.getName(), ((HostTypeDifferenceException) e).getArguments()), e);
        } else {
            return new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }
}
