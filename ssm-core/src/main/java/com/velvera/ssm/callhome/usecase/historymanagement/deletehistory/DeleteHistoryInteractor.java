/*
 * Binds the delete-history use case to its input, output and checked exception types.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.deletehistory;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteHistoryInteractor extends UseCase<DeleteHistoryInput, DeleteHistoryOutput, DeleteHistoryException>{
}
