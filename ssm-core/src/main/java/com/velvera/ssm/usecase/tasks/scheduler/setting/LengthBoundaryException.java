package com.velvera.ssm.usecase.tasks.scheduler.setting;

import java.util.List;

/**
 *  This is an exception class for a settings field value that is not within the specified range.
 */
public class LengthBoundaryException extends InvalidArgsException {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor of LengthBoundaryException.
     */
    public LengthBoundaryException(List<String> args) {
        // args holds the field name, then the minimum and maximum lengths as strings, for example
        // "Name", "1", "250".
        super(args);
    }
}
