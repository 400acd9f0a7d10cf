/*
 * Checked exception carrying a message; it is the shared parent of InvalidParamsException and
 * InvalidScheduledSettingException.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

public class ScheduledSettingValidatorException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScheduledSettingValidatorException(String message) {
        super(message);
    }

}
