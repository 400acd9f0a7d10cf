/*
 * Thrown when the disable use case finds no directory-service setting under the requested name; it
 * is a DisableDirectoryConfigException.
 */
package com.velvera.ssm.usecase.directoryservice.disableconfig;

public class DirectoryServiceNotFoundException extends DisableDirectoryConfigException {
    private static final long serialVersionUID = 1L;

    public DirectoryServiceNotFoundException() {
        super();
    }

    public DirectoryServiceNotFoundException(final String msg, final Throwable e) {
        super(msg, e);
    }
}
