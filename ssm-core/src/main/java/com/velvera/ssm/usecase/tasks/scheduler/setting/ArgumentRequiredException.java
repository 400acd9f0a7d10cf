package com.velvera.ssm.usecase.tasks.scheduler.setting;

import java.util.List;

/*
 * This class defines the exception or error that occurs when arguments are required.
 */
public class ArgumentRequiredException extends InvalidArgsException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of ArgumentRequiredException.
     */ 
    public ArgumentRequiredException(List<String> args) {
        // args names the one missing field: "Name", "TypeID" or "Enabled", as thrown by
        // checkRequiredFields.
        super(args);
    }
}
