/*
 * Binds the delete-configuration use case to its input, output and exception types through
 * UseCase.
 */
package com.velvera.ssm.usecase.directoryservice.deleteconfig;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DeleteDirectoryServiceConfigInteractor extends 
    UseCase<
        DeleteDirectoryServiceConfigInput,
        DeleteDirectoryServiceConfigOutput,
        DeleteDirectoryServiceConfigException
    > {
}
