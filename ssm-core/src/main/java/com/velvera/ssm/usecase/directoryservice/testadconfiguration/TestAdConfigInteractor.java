/*
 * Use case contract for the AD test, typed to its input, output and exception.
 */
package com.velvera.ssm.usecase.directoryservice.testadconfiguration;

import com.velvera.ssm.domain.usecase.UseCase;

public interface TestAdConfigInteractor extends UseCase<TestAdConfigInput, TestAdConfigOutput, TestAdConfigException> {
}
