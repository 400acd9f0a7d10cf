/*
 * Binds the recovered-items use case to its input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.history.recovered;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetRecoveredItemsInteractor  extends UseCase<GetRecoveredItemsInput, GetRecoveredItemsOutput, GetRecoveredItemsException> {
}
