/*
 * Use-case contract that takes a secure-erase input, reports the created task through a
 * CreateTaskOutput and fails with CreateHostTaskException.
 */
package com.velvera.ssm.usecase.secureerase;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskOutput;

public interface CreateSecureEraseTaskInteractor
		extends
		UseCase<CreateSecureEraseTaskInput, CreateTaskOutput, CreateHostTaskException> {

}
