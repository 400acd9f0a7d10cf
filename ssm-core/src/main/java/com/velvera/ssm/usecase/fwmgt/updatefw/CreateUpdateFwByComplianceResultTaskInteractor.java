package com.velvera.ssm.usecase.fwmgt.updatefw;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

/**
 * Use case interface to create a host firmware update task based on compliance result.
 */
public interface CreateUpdateFwByComplianceResultTaskInteractor
    extends UseCase<UpdateFwInput, UpdateFwOutput, CreateHostTaskException> {
}
