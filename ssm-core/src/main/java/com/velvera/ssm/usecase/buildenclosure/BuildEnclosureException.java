/*
 * Checked exception thrown by the enclosure-building use case, with the usual message, cause, or
 * message-and-cause constructors.
 */
package com.velvera.ssm.usecase.buildenclosure;

public class BuildEnclosureException extends Exception {

    private static final long serialVersionUID = 1L;
    
    public BuildEnclosureException(String msg) {
        super(msg);
    }

    public BuildEnclosureException(Throwable cause) {
        super(cause);
    }

    public BuildEnclosureException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
