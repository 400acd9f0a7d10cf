/*
 * Use-case contract tying the get-setups input, output and exception types together.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetups;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSetupsInteractor
    extends UseCase<GetSetupsInput, GetSetupsOutput, GetSetupsException>
{

}
