/*
 * Declares the use case that powers one host off through its BMC.
 */
package com.velvera.ssm.usecase.poweroff;

import com.velvera.ssm.domain.usecase.UseCase;

public interface PowerOffViaBmcInteractor
    extends UseCase<PowerOffViaBmcInput, PowerOffViaBmcOutput, PowerOffViaBmcException> {}
