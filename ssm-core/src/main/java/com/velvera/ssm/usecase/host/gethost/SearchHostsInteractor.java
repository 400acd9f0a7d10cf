/*
 * Host search use case that takes SearchHostsInput and fills any SearchHostsOutput variant.
 */
package com.velvera.ssm.usecase.host.gethost;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SearchHostsInteractor<T> extends UseCase<SearchHostsInput, SearchHostsOutput<?>, SearchHostsException> {
}
