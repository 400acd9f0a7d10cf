/*
 * Use-case contract for storing a supplied certificate as trusted under an alias.
 */
package com.velvera.ssm.usecase.ssl;

import com.velvera.ssm.domain.usecase.UseCase;

public interface InstallTrustCertificateInteractor 
    extends UseCase<InstallTrustCertificateInput, InstallTrustCertificateOutput, InstallTrustCertificateException> {
}
