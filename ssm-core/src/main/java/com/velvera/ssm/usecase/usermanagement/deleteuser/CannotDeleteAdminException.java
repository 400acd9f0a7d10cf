/*
 * Signals a delete request aimed at the account whose username, upper-cased, equals ADMIN.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser;

public class CannotDeleteAdminException extends DeleteUserException {

    private static final long serialVersionUID = 1L;
    
    public CannotDeleteAdminException() {
        super("Cannot delete built-in 'ADMIN' account.");
    }
}
