package com.velvera.ssm.usecase.tasks.scheduler.setting.create;

import java.util.List;

/**
 * This class handles the exception associated with duplicate field values of a scheduler.
 */
public class DuplicateFieldValueException extends CreateScheduledTaskSettingException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of DuplicateFieldValueException.
     */
    public DuplicateFieldValueException(List<String> args) {
        // args holds the clashing field name: "Name" when another setting already uses the
        // requested name.
        super(args);
    }
}
