/*
 * Use case contract that takes a lockdown input, yields the empty lockdown output, and fails with
 * ConfigSystemLockdownException.
 */
package com.velvera.ssm.usecase.systemlockdown;

import com.velvera.ssm.domain.usecase.UseCase;

public interface ConfigSystemLockdownInteractor
    extends UseCase <ConfigSystemLockdownInput, ConfigSystemLockdownOutput, ConfigSystemLockdownException> {
}
