/*
 * Contract for the use case that disables one directory-service configuration by name.
 */
package com.velvera.ssm.usecase.directoryservice.disableconfig;

import com.velvera.ssm.domain.usecase.UseCase;

public interface DisableDirectoryConfigInteractor extends UseCase<DisableDirectoryConfigInput, DisableDirectoryConfigOutput, DisableDirectoryConfigException> {
}
