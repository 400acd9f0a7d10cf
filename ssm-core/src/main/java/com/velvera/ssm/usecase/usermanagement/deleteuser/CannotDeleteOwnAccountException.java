/*
 * Signals that a local user tried to delete the account matching their own current username.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser;

public class CannotDeleteOwnAccountException extends DeleteUserException {

    private static final long serialVersionUID = 1L;
    
    public CannotDeleteOwnAccountException() {
        super("Cannot delete your own account.");
    }
}
