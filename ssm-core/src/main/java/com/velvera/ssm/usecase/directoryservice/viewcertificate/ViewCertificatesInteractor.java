/*
 * Binds the generic use-case contract to the certificate-view input, output and exception types.
 */
package com.velvera.ssm.usecase.directoryservice.viewcertificate;

import com.velvera.ssm.domain.usecase.UseCase;

public interface ViewCertificatesInteractor extends UseCase<
        ViewCertificatesInput,
        ViewCertificatesOutput,
        ViewCertificatesException> { }
