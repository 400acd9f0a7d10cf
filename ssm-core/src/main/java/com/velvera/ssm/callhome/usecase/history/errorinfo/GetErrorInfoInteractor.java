package com.velvera.ssm.callhome.usecase.history.errorinfo;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * The interactor of get error info use case.
 *
 */
public interface GetErrorInfoInteractor extends UseCase<GetErrorInfoInput, GetErrorInfoOutput, GetErrorInfoException> {
}
