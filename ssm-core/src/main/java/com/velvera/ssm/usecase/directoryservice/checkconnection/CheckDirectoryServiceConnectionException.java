package com.velvera.ssm.usecase.directoryservice.checkconnection;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

/**
 * <p>
 * Check the connectivity of the base class of the exception thrown by the LDAP (LDAP) service configuration.
 * </p>
 */
public class CheckDirectoryServiceConnectionException extends UseCaseExecutionException {
    /**
     * Base type for all exceptions here. execute throws the validation subclasses; connection
     * failures are only recorded in each CheckConnectionResult.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public CheckDirectoryServiceConnectionException() {
        super();
    }
    /**
     * Constructor
     * @param throwable throwable exception class
     */
    public CheckDirectoryServiceConnectionException(Throwable throwable) {
        super(throwable);
    }
    /**
     * Constructor
     * @param fieldNames Argument key array
     */
    public CheckDirectoryServiceConnectionException(List<String> fieldNames) {
        // The list names the offending input fields by key, for example "Host".
        super(fieldNames);
    }
}
