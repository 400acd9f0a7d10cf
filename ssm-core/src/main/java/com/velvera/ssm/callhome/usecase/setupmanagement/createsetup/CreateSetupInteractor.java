package com.velvera.ssm.callhome.usecase.setupmanagement.createsetup;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * A business input boundary of a CreateSetupInteractor.
 */
public interface CreateSetupInteractor
    extends UseCase<CreateSetupInput, CreateSetupOutput, CreateSetupException> {
  // Do nothing. Just take the type as a specified interactor.
}
