package com.velvera.ssm.usecase.cmm.getblades;

import com.velvera.ssm.domain.usecase.UseCase;
import com.velvera.ssm.usecase.cmm.BladeCommandFailedException;

/**
 * The getting blades interactor.
 *
 */
public interface GetBladesInteractor extends UseCase<GetBladesInput, GetBladesOutput, BladeCommandFailedException> {

}
