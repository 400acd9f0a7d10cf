/*
 * Use-case contract from a host id input to a computer-detail output, failing with
 * GetComputerDetailException.
 */
package com.velvera.ssm.usecase.systemInfo;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetComputerDetailInteractor extends UseCase<GetComputerDetailInteractorInput, GetComputerDetailInteractorOutput, GetComputerDetailException> {

}
