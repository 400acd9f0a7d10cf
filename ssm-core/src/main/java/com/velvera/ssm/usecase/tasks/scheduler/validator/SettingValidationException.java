/*
 * Checked exception raised by setting validators. It carries either a CreateHostTaskException
 * cause or a list of argument strings, and the list defaults to empty.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.util.Collections;
import java.util.List;

public class SettingValidationException extends Exception {

    private static final long serialVersionUID = 1L;
    private final List<String> arguments;

    public SettingValidationException(CreateHostTaskException cause) {
        super(cause);
        arguments = Collections.emptyList();
    }

    public SettingValidationException() {
        arguments = Collections.emptyList();
    }

    public SettingValidationException(List<String> args) {
        arguments = args;
    }

    public List<String> getArgs() {
        return arguments;
    }

    /**
     * Narrows the cause to CreateHostTaskException, the type the cause-taking constructor accepts;
     * returns null when no cause was set.
     */
    @Override
    public synchronized CreateHostTaskException getCause() {
        return (CreateHostTaskException) super.getCause();
    }
}
