/*
 * Binds the history query use case to its input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.gethistory;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetHistoryInteractor extends UseCase<GetHistoryInput, GetHistoryOutput, GetHistoryException> {
}
