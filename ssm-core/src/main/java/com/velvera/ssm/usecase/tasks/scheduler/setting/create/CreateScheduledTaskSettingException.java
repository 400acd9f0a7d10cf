package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

/**
 * This class is base for exceptions that are specific to the Use Case create.
 */
public class CreateScheduledTaskSettingException extends UseCaseExecutionException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of CreateScheduledTaskSettingException.
     */
    public CreateScheduledTaskSettingException(String message) {
        super(message);
    }

    /**
     * The constructor of CreateScheduledTaskSettingException.
     */
    public CreateScheduledTaskSettingException(Throwable throwable) {
        // Used by wrapping subclasses, which narrow getCause() to the wrapped exception type.
        super(throwable);
    }

    /**
     * The constructor of CreateScheduledTaskSettingException.
     */
    public CreateScheduledTaskSettingException(List<String> args) {
        // Used by subclasses whose args carry field names or arguments copied from a validator
        // exception's getArgs().
        super(args);
    }
}
