package com.velvera.ssm.usecase.unmountIso;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

/**
 *   * <p>
 *  *   * This interface defines the interactor for create Unmount ISO functionality.
 *  *   * </p>
 *   *
 *   */
public interface CreateUnmountIsoTaskInteractor extends
        UseCase<UnmountIsoInput, UnmountIsoOutput, CreateHostTaskException> {

}
