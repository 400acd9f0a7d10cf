/*
 * Base failure for saving or updating a user, built on UseCaseExecutionException; the subclasses
 * choose which constructor to call.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

public class SaveOrUpdateUserException extends UseCaseExecutionException {

    private static final long serialVersionUID = 1L;
    
    /**
     * The arguments are passed in swapped order, because the superclass takes the message first.
     */
    public SaveOrUpdateUserException(Throwable throwable, String message) {
        super(message, throwable);
    }

    public SaveOrUpdateUserException(String message, String arg) {
        super(message, arg);
    }

    public SaveOrUpdateUserException(String message) {
        super(message);
    }
}
