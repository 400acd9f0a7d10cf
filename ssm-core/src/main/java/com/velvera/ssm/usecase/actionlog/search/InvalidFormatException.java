package com.velvera.ssm.usecase.actionlog.search;

import java.util.List;

/**
 * Exception thrown when input parameters format is not appropriate.
 */
public class InvalidFormatException extends SearchActionLogException {

    private static final long serialVersionUID = 1L;
    
    /**
     * args names the list holding a non-integer value: Categories or EventTypes.
     */
    public InvalidFormatException(List<String> args) {
        super(args);
    }
}
