/*
 * Use case contract for replacing the local certificate, binding its input, output and failure
 * types together.
 */
package com.velvera.ssm.usecase.localcert.changelocalcert;

import com.velvera.ssm.domain.usecase.UseCase;

public interface ChangeLocalCertificateInteractor
    extends
    UseCase<ChangeLocalCertificateInput, ChangeLocalCertificateOutput, ChangeLocalCertificateInteractorException> {

}
