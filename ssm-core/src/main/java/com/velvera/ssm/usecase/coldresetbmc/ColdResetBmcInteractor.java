package com.velvera.ssm.usecase.coldresetbmc;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Interactor of Cold Reset BMC use case.
 * 
 * 
 */
public interface ColdResetBmcInteractor extends UseCase<ColdResetBmcInput, ColdResetBmcOutput, ColdResetBmcException> {

}
