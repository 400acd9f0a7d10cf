package com.velvera.ssm.server.changelog.usecase;

/**
 * A change log whose operation type has no handler.
 */
public class UnknownChangeLogException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownChangeLogException() {
        super("Unknown change log operation type.");
    }
}
