/*
 * Base exception for argument problems in the DMI edit, carrying a list of i18n replace args.
 * Subclasses fill that list through setI18nReplaceArgs.
 */
package com.velvera.ssm.usecase.editdmiinfo;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.util.ArrayList;
import java.util.List;

public class InvalidArgumentException extends CreateHostTaskException {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty and only grows, since setI18nReplaceArgs appends to it.
     */
    private final List<String> i18nReplaceArgs = new ArrayList<String>();

    public InvalidArgumentException() {
        super();
    }

    public InvalidArgumentException(Throwable e) {
        super(e);
    }

    /**
     * Args go only to the superclass here; they are not added to the replace args.
     */
    public InvalidArgumentException(List<String> args) {
        super(args);
    }

    /**
     * Returns a copy, so callers can't change the stored list.
     */
    public List<String> getI18nReplaceArgs() {
        return new ArrayList<String>(i18nReplaceArgs);
    }

    /**
     * Appends to the existing list instead of replacing it, so two calls keep the args from both.
     */
    protected void setI18nReplaceArgs(List<String> i18nReplaceArgs) {
        this.i18nReplaceArgs.addAll(i18nReplaceArgs);
    }
}
