/*
 * Converts Redfish request exceptions into the BMC command exception types, each carrying the BMC
 * config and the original exception. map runs type tests in a fixed order and returns the first
 * match; anything unmatched goes to BMCCommandRequestException.as. The class holds only static
 * members, and its private constructor blocks instantiation.
 */
package com.velvera.ssm.redfish;

import com.google.common.base.Throwables;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.AccessDeniedException;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.BadRequestResourceException;
import com.velvera.ssm.bmc.exception.UnexpectedBMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnexpectedResourceException;
import com.velvera.ssm.bmc.exception.UnreachableResourceException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceBadRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceForbiddenException;
import com.velvera.ssm.redfish.exceptions.ResourceNoResponseException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceUnexpectedException;
import com.velvera.ssm.redfish.exceptions.ResourceUnreachableException;
import com.velvera.ssm.redfish.exceptions.TaskUnknownFailureException;

import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

public class BmcCmdRequestExceptionMapper {
    private BmcCmdRequestExceptionMapper() {
    }
    
    public static BMCCommandRequestException map(BmcInterfaceConfig bmcConfig, ResourceRequestException e) {
        // Tests run top to bottom, so an exception that passes more than one test receives the
        // mapping of the first one.
        if (e instanceof FieldNotFoundException) {
            return new UnsupportedCmdException(bmcConfig, e);
        }
        // A certificate or TLS handshake failure is reported like a missing resource: a request
        // failure whose root cause is an SSLHandshakeException becomes UnsupportedBMCException.
        if ((e instanceof ResourceNotFoundException) || isCertException(e)) {
            return new UnsupportedBMCException(bmcConfig, e);
        }
        if (e instanceof ResourceNoResponseException) {
            return new BMCNoResponseException(bmcConfig, e);
        }
        if (e instanceof ResourceUnreachableException) {
            return new UnreachableResourceException(bmcConfig, e);
        }
        if (e instanceof ResourceBadRequestException) {
            return new BadRequestResourceException(bmcConfig, e);
        }
        if (e instanceof ResourceForbiddenException) {
            return new AccessDeniedException(bmcConfig, e);
        }
        if (e instanceof ResourceAuthException) {
            return new BMCAuthException(bmcConfig, e);
        }
        if (e instanceof ResourceUnexpectedException) {
            return new UnexpectedResourceException(bmcConfig, e);
        }
        if (e instanceof TaskUnknownFailureException) {
            return new UnexpectedBMCCommandRequestException(bmcConfig, e);
        }

        // Fallback for request exceptions of any type not tested above.
        return BMCCommandRequestException.as(bmcConfig, e);
    }

    private static boolean isCertException(ResourceRequestException e) {
        // Only the innermost cause is examined, so a certificate exception that itself has a
        // further cause is not detected here.
        Throwable ex = Throwables.getRootCause(e);
        return ex instanceof CertificateException ||
                ex instanceof CertPathValidatorException ||
                ex instanceof SSLHandshakeException;
    }
}
