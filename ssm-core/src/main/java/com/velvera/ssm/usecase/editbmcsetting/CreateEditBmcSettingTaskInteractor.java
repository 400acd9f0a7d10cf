/*
 * Declares the use case contract for creating a task that edits BMC settings; it fails with
 * CreateHostTaskException.
 */
package com.velvera.ssm.usecase.editbmcsetting;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateEditBmcSettingTaskInteractor extends
    UseCase<EditBmcSettingInput, EditBmcSettingOutput, CreateHostTaskException> {

}
