/*
 * Use-case contract that lists the detail of every setup and fails with GetSetupDetailsException.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSetupDetailsInteractor extends
        UseCase<GetSetupDetailsInput, GetSetupDetailsOutput, GetSetupDetailsException> {

}
