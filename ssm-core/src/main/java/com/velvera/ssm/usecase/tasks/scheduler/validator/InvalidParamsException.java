/*
 * Checked exception for rejected task parameters, carrying only a message.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

public class InvalidParamsException extends ScheduledSettingValidatorException {

    private static final long serialVersionUID = 1L;

    public InvalidParamsException(String message) {
        super(message);
    }

}
