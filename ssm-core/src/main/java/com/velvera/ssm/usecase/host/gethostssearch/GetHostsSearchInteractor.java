/*
 * Binds the host search use case to its input, output and exception types.
 */
package com.velvera.ssm.usecase.host.gethostssearch;

import com.velvera.ssm.domain.usecase.UseCase;

public interface GetHostsSearchInteractor
		extends UseCase<GetHostsSearchInput, GetHostsSearchOutput, GetHostsSearchException> {

}
