/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.velvera.ssm.usecase.fwmgt.scheduledtasksetting.impl;

public class TargetNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public TargetNotFoundException(String msg) {
        super(msg);
    }
}
