/*
 * Use case contract for deleting a task, failing with DeleteTaskException.
 */
package com.velvera.ssm.usecase.task.deletetask;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteTaskInteractor
    extends
    UseCase<DeleteTaskInput, DeleteTaskOutput, DeleteTaskException> {

}
