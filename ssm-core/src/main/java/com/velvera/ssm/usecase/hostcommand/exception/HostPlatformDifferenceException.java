/*
 * Host-task creation failure with no fields of its own, built either without a cause or wrapping a
 * given Exception.
 */
package com.velvera.ssm.usecase.hostcommand.exception;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

public class HostPlatformDifferenceException extends CreateHostTaskException {

    private static final long serialVersionUID = 1L;

    public HostPlatformDifferenceException() {
        super();
    }

    public HostPlatformDifferenceException(final Exception e) {
        super(e);
    }

}
