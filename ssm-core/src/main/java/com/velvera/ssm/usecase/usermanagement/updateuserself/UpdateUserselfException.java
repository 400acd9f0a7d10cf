package com.velvera.ssm.usecase.usermanagement.updateuserself;

/**
 * Base checked exception of the update-self use case; subclasses separate invalid input from
 * denied permission.
 */
public class UpdateUserselfException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param msg to be represent the exception
     */
    public UpdateUserselfException(String msg) {
        super(msg);
    }
    public UpdateUserselfException(Throwable e) {
        super(e);
    }
    public UpdateUserselfException(String message, Exception e) {
        super(message, e);
    }

}
