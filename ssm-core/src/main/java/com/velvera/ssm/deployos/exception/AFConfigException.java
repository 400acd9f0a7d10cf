package com.velvera.ssm.deployos.exception;

/**
 * AFConfig exception.
 *
 */
public class AFConfigException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; both constructors only pass through to
     * RuntimeException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param aMessage - error message.
     */
    public AFConfigException(String aMessage) {
        super(aMessage);
    }
    
    /**
     * Constructor.
     *
     * @param aCause - cause of exception.
     */
    public AFConfigException(Throwable aCause) {
        super(aCause);
    }
}
