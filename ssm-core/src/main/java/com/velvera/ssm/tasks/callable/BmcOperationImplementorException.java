package com.velvera.ssm.tasks.callable;

public class BmcOperationImplementorException extends Exception {
    /** Serial version */
    private static final long serialVersionUID = 1L;

    /**
     * BmcOperationImplementorException constructor
     *
     * @param t the root cause exception
     */
    public BmcOperationImplementorException(Throwable t) {
        // The message becomes the cause's toString(), or null when there is no cause.
        super(t);
    }

    /**
     * BmcOperationImplementorException constructor
     *
     * @param t the root cause exception
     * @param msg the message string
     */
    public BmcOperationImplementorException(Throwable t, String msg) {
        // msg becomes the message, usually the one-line solution text.
        super(msg, t);
    }

}
