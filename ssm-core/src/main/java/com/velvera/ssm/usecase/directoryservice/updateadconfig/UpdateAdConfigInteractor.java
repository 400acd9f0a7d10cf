package com.velvera.ssm.usecase.directoryservice.updateadconfig;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Use-case contract that binds the update-AD-config input, output and exception types to the
 * generic UseCase interface.
 */
public interface UpdateAdConfigInteractor extends UseCase<UpdateAdConfigInput, UpdateAdConfigOutput, UpdateAdConfigException> {

}
