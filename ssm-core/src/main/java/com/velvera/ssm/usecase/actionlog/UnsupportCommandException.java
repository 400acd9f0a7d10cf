package com.velvera.ssm.usecase.actionlog;

/**
 * Exception notifying request command is not supported.
 */
public class UnsupportCommandException extends SaveActionLogFailedException {
    private static final long serialVersionUID = 1L;
    /**
     * This is a subclass of SaveActionLogFailedException, so the catch blocks in
     * SessionEventHandler also absorb it.
     */
    public UnsupportCommandException() {
    }

    public UnsupportCommandException(String msg) {
        super(msg);
    }

}
