package com.velvera.ssm.callhome.usecase.history.problematic;

/**
 * An exception indicates that the input event log id is invalid or un existing.
 *
 */
public class ProblematicNotFoundException extends GetProblematicItemsException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates an {@link ProblematicNotFoundException}.
     *
     * @param message the message indicating the error.
     */
    public ProblematicNotFoundException(String message){
        // Thrown with HistoryConst.EVENT_LOG_NOT_FOUND when the id fails the pattern check or no
        // event log exists for it. Other lookup failures use the GetProblematicItemsException base
        // class.
        super(message);
    }

    /**
     * Instantiates an {@link ProblematicNotFoundException}.
     *
     * @param e the throwable.
     */
    public ProblematicNotFoundException(Throwable e){
        super(e);
    }

    /**
     * Instantiates an {@link ProblematicNotFoundException}.
     *
     * @param message the message indicating the error.
     * @param e       the throwable.
     */
    public ProblematicNotFoundException(String message, Exception e){
        super(message, e);
    }
}
