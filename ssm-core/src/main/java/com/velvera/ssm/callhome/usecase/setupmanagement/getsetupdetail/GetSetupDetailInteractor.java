/*
 * Use-case contract that takes a setup id, fills a setup detail and fails with
 * GetSetupDetailException.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSetupDetailInteractor extends
        UseCase<GetSetupDetailInput, GetSetupDetailOutput, GetSetupDetailException> {

}
