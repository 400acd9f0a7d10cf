package com.velvera.ssm.callhome.exception;

import com.velvera.ssm.callhome.dao.vo.ITrigger;

import java.util.List;

/**
 * Checked failure raised while retrieving system information. It shares the trigger list handling
 * of TriggerRetrieveErrorException.
 */
public class SystemInfoRetrieveException extends TriggerRetrieveErrorException {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the given trigger list. If it is null, getTriggers still returns an empty list, never
     * null.
     */
    public SystemInfoRetrieveException(List<ITrigger> triggers, String aMessage, Throwable aCause) {
        super(triggers, aMessage, aCause);
    }

    /**
     * Creates a {@code SystemInfoRetrieveException} with the
     * specified detail message and cause.
     *
     * @param aMessage The detail message.
     * @param aCause   The cause of the exception.
     */
    public SystemInfoRetrieveException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    /**
     * Creates a {@code SystemInfoRetrieveException} with the
     * specified detail message.
     *
     * @param aMessage The detail message.
     */
    public SystemInfoRetrieveException(String aMessage) {
        super(aMessage);
    }

    /**
     * Creates a {@code SystemInfoRetrieveException} with the
     * specified cause.
     *
     * @param aCause The cause of the exception.
     */
    public SystemInfoRetrieveException(Throwable aCause) {
        super(aCause);
    }
}
