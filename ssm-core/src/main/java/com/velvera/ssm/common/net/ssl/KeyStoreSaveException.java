/*
 * Unchecked exception, so callers need no throws clause; its four constructors mirror
 * RuntimeException's combinations of message and cause.
 */
package com.velvera.ssm.common.net.ssl;

public class KeyStoreSaveException extends RuntimeException {
    private static final long serialVersionUID = 417111635797229618L;

    public KeyStoreSaveException() {
        super();
    }

    public KeyStoreSaveException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    public KeyStoreSaveException(String aMessage) {
        super(aMessage);
    }

    public KeyStoreSaveException(Throwable aCause) {
        super(aCause);
    }
}
