/*
 * Base failure type named in the disable interactor's signature, so callers can handle every
 * disable error, including a missing setting, through this one type.
 */
package com.velvera.ssm.usecase.directoryservice.disableconfig;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

public class DisableDirectoryConfigException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;

    public DisableDirectoryConfigException() {
        super();
    }

    public DisableDirectoryConfigException(final String msg, final Throwable e) {
        super(msg, e);
    }

}
