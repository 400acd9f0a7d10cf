package com.velvera.ssm.usecase.updatebmc;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

/**
 * This interface define use case to create Update BMC task.
 */
public interface CreateUpdateBmcTaskInteractor extends
UseCase<UpdateBmcInput, UpdateBmcOutput, CreateHostTaskException> {

}
