/*
 * Contract for the lower-order grant use case, binding the shared UseCase type to this input, this
 * output and this failure type.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.lower;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GrantDirectoryServiceLowerOrderInteractor extends UseCase<GrantDirectoryServiceLowerOrderInput,
                                                                            GrantDirectoryServiceLowerOrderOutput,
                                                                            GrantDirectoryServiceLowerOrderException> {
}
