/*
 * Declares the reading of one setup as a use case over its input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetup;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetSetupInteractor extends UseCase<GetSetupInput, GetSetupOutput, GetSetupException> {

}
