package com.velvera.ssm.callhome.usecase.history.problematic;

/**
 * An exception indicates that there is something wrong in get problematic items operation.
 */
public class GetProblematicItemsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates an {@link GetProblematicItemsException}.
     *
     * @param msg the message.
     */
    public GetProblematicItemsException(String msg){
        super(msg);
    }

    /**
     * Instantiates an {@link GetProblematicItemsException}.
     *
     * @param e the throwable.
     */
    public GetProblematicItemsException(Throwable e){
        // Wraps any exception from the history DAO lookup. The cause's toString becomes this
        // exception's message.
        super(e);
    }

    /**
     * Instantiates an {@link GetProblematicItemsException}.
     *
     * @param msg the message.
     * @param e   the throwable.
     */
    public GetProblematicItemsException(String msg, Throwable e){
        super(msg, e);
    }
}
