package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

/**
 * This class handle the exception associated with invalid argument values.
 */
public class InvalidArgumentsException extends CreateScheduledTaskSettingException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of InvalidArgumentsException.
     */
    public InvalidArgumentsException(CreateHostTaskException cause) {
        super(cause);
    }

    /**
     * Override getCause() with the correct Throwable type.
     */
    @Override
    public synchronized CreateHostTaskException getCause() {
        // The cast always holds, because the only constructor sets the cause and Throwable does
        // not allow it to be replaced.
        return (CreateHostTaskException) super.getCause();
    }
}
