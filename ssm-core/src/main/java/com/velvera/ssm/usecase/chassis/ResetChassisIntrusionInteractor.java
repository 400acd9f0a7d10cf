/*
 * Binds the generic use case to the reset-chassis-intrusion input and output types, with
 * CreateHostTaskException as its failure type.
 */
package com.velvera.ssm.usecase.chassis;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface ResetChassisIntrusionInteractor extends UseCase<ResetChassisIntrusionInput, ResetChassisIntrusionOutput,
        CreateHostTaskException> {
}
