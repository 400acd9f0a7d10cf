package com.velvera.ssm.usecase.cmm.setblades;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.cmm.BladeCommandFailedException;

/**
 * The setting blade UID interactor.
 *
 */
public interface SetBladeUIDInteractor extends UseCase<SetBladeUIDInput, SetBladeUIDOutput, BladeCommandFailedException> {

}
