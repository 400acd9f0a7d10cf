/*
 * Use case contract for listing async tasks, failing with GetAsyncTasksException.
 */
package com.velvera.ssm.usecase.task.gettask;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetAsyncTasksInteractor
    extends
    UseCase<GetAsyncTasksInput, GetAsyncTasksOutput, GetAsyncTasksException> {

}
