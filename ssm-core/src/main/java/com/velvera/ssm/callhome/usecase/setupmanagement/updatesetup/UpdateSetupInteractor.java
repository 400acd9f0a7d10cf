/*
 * Use-case contract tying the update-setup input, output and exception types together.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup;

import com.velvera.ssm.domain.usecase.UseCase;

public interface UpdateSetupInteractor
    extends UseCase<UpdateSetupInput, UpdateSetupOutput, UpdateSetupException>
{

}
