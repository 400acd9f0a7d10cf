/*
 * Image install use-case contract; failures surface as SuperDiagImageInstallationException.
 */
package com.velvera.ssm.superdiag.usecase.installdiagimage;

import com.velvera.ssm.domain.usecase.UseCase;

public interface InstallSuperDiagImageInteractor
        extends UseCase<InstallSuperDiagImageInput, InstallSuperDiagImageOutput, SuperDiagImageInstallationException> {
}
