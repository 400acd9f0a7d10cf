package com.velvera.ssm.callhome.exception;

import com.velvera.ssm.callhome.dao.vo.ITrigger;

import java.util.List;

/**
 * Checked failure raised while retrieving SDR data. The trigger list kept by
 * TriggerRetrieveErrorException lets a handler read back the triggers involved through
 * getTriggers.
 */
public class SDRRetrieveException extends TriggerRetrieveErrorException {

    private static final long serialVersionUID = 1L;

    // sets the trigger list into this exception instance
    public SDRRetrieveException(List<ITrigger> triggers, String aMessage, Throwable aCause) {
        super(triggers, aMessage, aCause);
    }

    /**
     * Creates an {@code SDRRetrieveException} with the
     * specified detail message and cause.
     *
     * @param aMessage The detail message.
     * @param aCause   The cause of the exception.
     */
    public SDRRetrieveException(String aMessage, Throwable aCause) {
        // Constructors without a trigger list leave it null, so getTriggers returns an empty list
        // for these.
        super(aMessage, aCause);
    }

    /**
     * Creates an {@code SDRRetrieveException} with the
     * specified detail message.
     *
     * @param aMessage The detail message.
     */
    public SDRRetrieveException(String aMessage) {
        super(aMessage);
    }

    /**
     * Creates an {@code SDRRetrieveException} with the
     * specified cause.
     *
     * @param aCause The cause of the exception.
     */
    public SDRRetrieveException(Throwable aCause) {
        super(aCause);
    }
}
