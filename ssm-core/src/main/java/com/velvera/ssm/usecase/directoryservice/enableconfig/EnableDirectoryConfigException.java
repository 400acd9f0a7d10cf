/*
 * Base failure type named in the enable interactor's signature, so callers can handle every enable
 * error, including a missing setting, through this one type.
 */
package com.velvera.ssm.usecase.directoryservice.enableconfig;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

public class EnableDirectoryConfigException extends UseCaseExecutionException {
    private static final long serialVersionUID = 1L;

    public EnableDirectoryConfigException() {
        super();
    }

    public EnableDirectoryConfigException(final String msg, final Throwable e) {
        super(msg, e);
    }

}
