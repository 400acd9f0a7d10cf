package com.velvera.ssm.server.ptpolicy;

/**
 * Thrown at calculating failure.
 */
public class CannotBeCalculatedException extends Exception {

    private static final long serialVersionUID = 2185562803430910764L;

    /**
     * Construct with default values
     */
    public CannotBeCalculatedException() {
        super();
    }

    /**
     * Construct with detail message
     */
    public CannotBeCalculatedException(String msg) {
        super(msg);
    }

    /**
     * Construct with another exception
     */
    public CannotBeCalculatedException(Throwable e) {
        super(e);
    }

    /**
     * This only delegates. With the Throwable constructor the message is the cause's toString, or
     * null when the cause is null.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
