/*
 * Use-case contract taking SyncNPKInput to SyncNPKOutput, failing with SyncNPKFailedException.
 */
package com.velvera.ssm.usecase.syncnpk;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.license.usecase.SyncNPKFailedException;

public interface SyncNPKInteractor extends UseCase<SyncNPKInput, SyncNPKOutput, SyncNPKFailedException> {
}
