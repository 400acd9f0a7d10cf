/*
 * Contract for the use case that enables one directory-service configuration by name.
 */
package com.velvera.ssm.usecase.directoryservice.enableconfig;

import com.velvera.ssm.domain.usecase.UseCase;

public interface EnableDirectoryConfigInteractor extends UseCase<EnableDirectoryConfigInput, EnableDirectoryConfigOutput, EnableDirectoryConfigException> {
}
