/*
 * Contract for the higher-order grant use case, binding the shared UseCase type to this input,
 * this output and this failure type.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.higher;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GrantDirectoryServiceHigherOrderInteractor extends UseCase<GrantDirectoryServiceHigherOrderInput,
                                                                            GrantDirectoryServiceHigherOrderOutput,
                                                                            GrantDirectoryServiceHigherOrderException> {
}
