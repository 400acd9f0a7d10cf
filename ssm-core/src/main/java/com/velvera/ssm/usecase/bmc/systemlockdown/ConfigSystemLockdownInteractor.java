/*
 * Use-case contract binding the lockdown input, output and exception types together.
 */
package com.velvera.ssm.usecase.bmc.systemlockdown;

import com.velvera.ssm.domain.usecase.UseCase;

public interface ConfigSystemLockdownInteractor
    extends UseCase<ConfigSystemLockdownInput, ConfigSystemLockdownOutput, ConfigSystemLockdownException> { }
