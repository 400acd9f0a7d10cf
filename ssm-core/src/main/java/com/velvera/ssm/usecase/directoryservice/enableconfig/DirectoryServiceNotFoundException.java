/*
 * Thrown when the enable use case finds no directory-service setting under the requested name; it
 * is an EnableDirectoryConfigException.
 */
package com.velvera.ssm.usecase.directoryservice.enableconfig;

public class DirectoryServiceNotFoundException extends EnableDirectoryConfigException {
    private static final long serialVersionUID = 1L;

    public DirectoryServiceNotFoundException() {
        super();
    }

    public DirectoryServiceNotFoundException(final String msg, final Throwable e) {
        super(msg, e);
    }
}
