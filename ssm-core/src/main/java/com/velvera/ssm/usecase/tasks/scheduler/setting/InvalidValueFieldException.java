package com.velvera.ssm.usecase.tasks.scheduler.setting;

import java.util.List;

/**
 *  This is an exception class for a settings field that holds an invalid value 
 *  presented by the user or client application.
 */
public class InvalidValueFieldException extends InvalidArgsException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of InvalidValueFieldException.
     */
    public InvalidValueFieldException(List<String> args) {
        // args holds the offending field name, for example "TypeID" for an unsupported type or
        // "Schedule" when scheduling fails.
        super(args);
    }
}
