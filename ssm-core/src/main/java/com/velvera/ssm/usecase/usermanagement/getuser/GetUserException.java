/*
 * Checked failure for fetching one user; the specific errors extend it and other failures are
 * wrapped as its cause.
 */
package com.velvera.ssm.usecase.usermanagement.getuser;

public class GetUserException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public GetUserException(Throwable throwable) {
        super(throwable);
    }

    public GetUserException(String message) {
        super(message);
    }
}
