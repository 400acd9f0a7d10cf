/*
 * Use case contract for listing per-host status rows of one task.
 */
package com.velvera.ssm.usecase.task.getstatus;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetTaskStatusListInteractor
    extends
    UseCase<GetTaskStatusListInput, GetTaskStatusListOutput, Exception> {
}
