/*
 * Binds the generic use-case contract to the setup-deletion input, output and exception types.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteSetupInteractor extends UseCase<DeleteSetupInput, DeleteSetupOutput, DeleteSetupException> {}
