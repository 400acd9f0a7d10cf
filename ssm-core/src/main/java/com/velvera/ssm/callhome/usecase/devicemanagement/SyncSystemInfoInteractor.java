/*
 * Binds the UseCase contract to the system-info sync input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SyncSystemInfoInteractor
        extends UseCase<SyncSystemInfoInput, SyncSystemInfoOutput, SyncSystemInfoException> {
}
