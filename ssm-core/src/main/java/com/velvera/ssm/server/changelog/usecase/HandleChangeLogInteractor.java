package com.velvera.ssm.server.changelog.usecase;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Takes up the change logs of an instance that are not yet handled and passes each to the
 * handler of its operation type.
 */
public interface HandleChangeLogInteractor
        extends UseCase<HandleChangeLogInput, HandleChangeLogOutput, Exception> {
}
