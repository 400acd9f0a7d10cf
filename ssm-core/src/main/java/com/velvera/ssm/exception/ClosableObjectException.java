/*
 * Unchecked exception that carries a Closeable along with an optional message or cause, so a
 * catching handler can reach that resource through getCloseable.
 */
package com.velvera.ssm.exception;

import java.io.Closeable;

public class ClosableObjectException extends RuntimeException {
    private Closeable mCloseable;

    public Closeable getCloseable() {
        return mCloseable;
    }

    public ClosableObjectException(Closeable aCloseable) {
        mCloseable = aCloseable;
    }

    public ClosableObjectException(Closeable aCloseable, Throwable aCause) {
        super(aCause);
        mCloseable = aCloseable;
    }

    public ClosableObjectException(Closeable aCloseable, String aMsg) {
        super(aMsg);
        mCloseable = aCloseable;
    }
}
