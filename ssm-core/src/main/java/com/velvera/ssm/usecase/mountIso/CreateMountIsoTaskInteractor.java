/*
 * Declares the use-case contract for creating a Mount ISO task, failing with
 * CreateHostTaskException.
 */
package com.velvera.ssm.usecase.mountIso;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public interface CreateMountIsoTaskInteractor extends UseCase<MountIsoInput, MountIsoOutput, CreateHostTaskException> {

}
