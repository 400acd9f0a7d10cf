/*
 * Checked exception carrying the message for a task type name or index that has no match.
 */
package com.velvera.ssm.repository.tasks.scheduler;

public class UnSupportTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnSupportTypeException(String message) {
        super(message);
    }
}
