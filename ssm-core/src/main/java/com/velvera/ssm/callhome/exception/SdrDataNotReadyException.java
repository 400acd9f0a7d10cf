package com.velvera.ssm.callhome.exception;

/**
 * Deprecated and unchecked, unlike SDRRetrieveException, so callers are not forced to catch it.
 * Each constructor only forwards to RuntimeException.
 */
@Deprecated
public class SdrDataNotReadyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a {@code SdrDataNotReadyException} with the
     * specified detail message and cause.
     *
     * @param aMessage The detail message.
     * @param aCause The cause of the exception.
     */
    public SdrDataNotReadyException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    /**
     * Creates a {@code SdrDataNotReadyException} with the
     * specified detail message.
     *
     * @param aMessage The detail message.
     */
    public SdrDataNotReadyException(String aMessage) {
        super(aMessage);
    }

    /**
     * Creates a {@code SdrDataNotReadyException} with the
     * specified cause.
     *
     * @param aCause The cause of the exception.
     */
    public SdrDataNotReadyException(Throwable aCause) {
        super(aCause);
    }
}
