/*
 * Use case contract: takes EditDmiInfoInput, returns EditDmiInfoOutput, and may fail with
 * CreateHostTaskException.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface EditDmiInfoTaskInteractor extends UseCase<EditDmiInfoInput, EditDmiInfoOutput, CreateHostTaskException> {
}
