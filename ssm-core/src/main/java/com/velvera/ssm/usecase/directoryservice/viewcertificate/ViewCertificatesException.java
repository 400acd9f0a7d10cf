/*
 * Common base for every certificate-view failure, so callers can catch all of them through one
 * type. Its constructors forward nothing, a cause or an argument list to
 * UseCaseExecutionException.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public class ViewCertificatesException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;

    public ViewCertificatesException()  { }

    public ViewCertificatesException(Throwable t) {
        super(t);
    }

    public ViewCertificatesException(List<String> args) {
        super(args);
    }


}
