/*
 * Use-case contract that answers, from BMC connection details, whether passive checking is
 * supported.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

import com.velvera.ssm.domain.usecase.UseCase;

public interface IsPassiveCheckSupportedInteractor
    extends UseCase<IsPassiveCheckSupportedInput, IsPassiveCheckSupportedOutput, IsPassiveCheckSupportedException> {
}
