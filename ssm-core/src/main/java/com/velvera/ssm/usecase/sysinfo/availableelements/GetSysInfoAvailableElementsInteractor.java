/*
 * Use case contract for listing available sysinfo elements; results go to the presenter, which
 * serves as the output.
 */
package com.velvera.ssm.usecase.sysinfo.availableelements;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSysInfoAvailableElementsInteractor
        extends UseCase<GetSysInfoAvailableElementsInput, GetSysInfoAvailableElementsPresenter, GetSysInfoAvailableElementsException> {

}
