/*
 * Checked exception for a rejected schedule setting, carrying only a message.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

public class InvalidScheduledSettingException extends ScheduledSettingValidatorException {

    private static final long serialVersionUID = 1L;

    public InvalidScheduledSettingException(String message) {
        super(message);
    }

}
