/*
 * Binds the generic UseCase contract to the AD configuration input, output and exception types.
 */
package com.velvera.ssm.usecase.directoryservice.createadconfig;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateAdConfigInteractor extends
        UseCase<CreateAdConfigInput, CreateAdConfigOutput, CreateAdConfigException> {
}
