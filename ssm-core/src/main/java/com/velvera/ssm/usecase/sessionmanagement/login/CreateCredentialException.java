/*
 * Checked exception raised when a login cannot produce a credential; subclasses narrow the cause,
 * such as missing roles.
 */
package com.velvera.ssm.usecase.sessionmanagement.login;

public class CreateCredentialException extends Exception {

    private static final long serialVersionUID = 1L;

    public CreateCredentialException(String message){
        super(message);
    }

    public CreateCredentialException(String message, Throwable throwable){
        super(message, throwable);
    }
}
