package com.velvera.ssm.usecase.loadfactorybiossetting;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

/**
 * Use-case contract pairing the load-factory BIOS setting input and output, failing with
 * CreateHostTaskException.
 */
public interface CreateLoadFactoryBiosSettingTaskInteractor extends UseCase<LoadFactoryBiosSettingInput, LoadFactoryBiosSettingOutput, CreateHostTaskException> {
}
