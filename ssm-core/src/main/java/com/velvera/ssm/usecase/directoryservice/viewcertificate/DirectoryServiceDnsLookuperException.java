/*
 * Wraps the same-named exception from the parent directoryservice package, so a DNS lookup failure
 * can be thrown as a ViewCertificatesException.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

public class DirectoryServiceDnsLookuperException extends ViewCertificatesException {

    private static final long serialVersionUID = 1L;

    public DirectoryServiceDnsLookuperException(com.velvera.ssm.usecase.directoryservice.DirectoryServiceDnsLookuperException t) {
        super(t);
    }
}
