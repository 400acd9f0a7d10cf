package com.velvera.ssm.usecase.updatebmc.golden;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

/**
 * This interface define use case to create update Golden BMC task.
 */
public interface CreateUpdateGoldenBmcInteractor extends
        UseCase<UpdateGoldenBmcInput, UpdateGoldenBmcOutput, CreateHostTaskException> {

}
