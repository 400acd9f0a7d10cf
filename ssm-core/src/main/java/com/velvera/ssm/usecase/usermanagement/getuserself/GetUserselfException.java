/*
 * Checked failure for loading the caller's own user record; the two-argument form keeps the
 * underlying cause.
 */
package com.velvera.ssm.usecase.usermanagement.getuserself;

public class GetUserselfException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public GetUserselfException(String message, Exception e) {
        super(message, e);
    }

    public GetUserselfException(String msg) {
        super(msg);
    }
}
