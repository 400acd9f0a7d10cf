/*
 * Checked exception that carries a PPR task failure message to callers.
 */
package com.velvera.ssm.tasks.implementor.amt;

public class PPRFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public PPRFailedException(String message) {
        super(message);
    }
}
