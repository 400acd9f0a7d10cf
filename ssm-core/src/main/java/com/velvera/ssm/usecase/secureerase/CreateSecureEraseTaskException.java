/*
 * Checked exception for failures while creating a secure-erase task, optionally wrapping the
 * cause.
 */
package com.velvera.ssm.usecase.secureerase;

public class CreateSecureEraseTaskException extends Exception {
    private static final long serialVersionUID = 1L;

    public CreateSecureEraseTaskException(Throwable e) {
        super(e);
    }

    public CreateSecureEraseTaskException() {
    }
}
