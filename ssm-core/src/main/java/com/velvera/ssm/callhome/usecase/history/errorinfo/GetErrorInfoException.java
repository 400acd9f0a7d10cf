package com.velvera.ssm.callhome.usecase.history.errorinfo;

/**
 * An exception indicates that there is something wrong in get error info operation.
 *
 */
public class GetErrorInfoException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates an {@link GetErrorInfoException}.
     * @param msg the message.
     */
    public GetErrorInfoException(String msg) {
        super(msg);
    }

    /**
     * Instantiates an {@link GetErrorInfoException}.
     * @param e the throwable.
     */
    public GetErrorInfoException(Throwable e) {
        // Wraps any exception from the history DAO lookup. The cause's toString becomes this
        // exception's message.
        super(e);
    }

    /**
     * Instantiates an {@link GetErrorInfoException}.
     * @param msg the message.
     * @param e the throwable.
     */
    public GetErrorInfoException(String msg, Throwable e){
        super(msg, e);
    }
}
