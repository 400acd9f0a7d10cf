/*
 * Checked exception for a failed directory-service configuration deletion, carrying only a
 * message.
 */
package com.velvera.ssm.usecase.directoryservice.deleteconfig;

public class DeleteDirectoryServiceConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeleteDirectoryServiceConfigException(final String message) {
        super(message);
    }
}
