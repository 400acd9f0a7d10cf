package com.velvera.ssm.usecase.scheduler.executor;

/**
 * The unknown type ID exception.
 * The type ID not found.
 */
public class UnknownTypeIDException extends Exception {
    /**
     * Thrown by TaskCommandFactory when no command is mapped for a type.
     */
    private static final long serialVersionUID = 1L;
}
