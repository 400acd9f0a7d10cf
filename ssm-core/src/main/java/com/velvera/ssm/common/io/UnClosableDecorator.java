package com.velvera.ssm.common.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Wraps an input stream (such as System.in) so that closing the wrapper, e.g. by a
 * try-with-resources Scanner, leaves the wrapped stream open.
 */
public class UnClosableDecorator extends FilterInputStream {

    public UnClosableDecorator(InputStream in) {
        super(in);
    }

    /**
     * Does not close the wrapped stream.
     */
    @Override
    public void close() {
        // the wrapped stream stays open
    }
}
