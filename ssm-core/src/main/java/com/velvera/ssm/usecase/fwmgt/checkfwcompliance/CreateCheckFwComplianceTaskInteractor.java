/*
 * Declares the firmware compliance check use case: it takes CreateCheckFwComplianceTaskInput,
 * fills CreateCheckFwComplianceTaskOutput and may throw CreateHostTaskException.
 */
package com.velvera.ssm.usecase.fwmgt.checkfwcompliance;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateCheckFwComplianceTaskInteractor extends UseCase<CreateCheckFwComplianceTaskInput, CreateCheckFwComplianceTaskOutput, CreateHostTaskException> {
	
}
