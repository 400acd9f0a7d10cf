package com.velvera.ssm.callhome.usecase.history.errorinfo;

/**
 * An exception indicates that the input event log id is invalid or un existing.
 */
public class ErrorInfoNotFoundException extends GetErrorInfoException{

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates an {@link ErrorInfoNotFoundException}.
     *
     * @param message the message indicating the error.
     */

    public ErrorInfoNotFoundException(String message){
        // Thrown with HistoryConst.EVENT_LOG_NOT_FOUND when the id fails the pattern check or no
        // event log exists for it. Other lookup failures use the base exception.
        super(message);
    }

    /**
     * Instantiates an {@link ErrorInfoNotFoundException}.
     *
     * @param e thr throwable.
     */
    public ErrorInfoNotFoundException(Throwable e){
        super(e);
    }

    /**
     * Instantiates an {@link ErrorInfoNotFoundException}.
     *
     * @param message the message indicating the error.
     * @param e       thr throwable.
     */
    public ErrorInfoNotFoundException(String message, Exception e){
        super(message, e);
    }
}
