package com.velvera.ssm.usecase.actionlog.search;

import java.util.List;

/**
 * Exception thrown when the input arguments between start date and end date 
 *   is not appropriate.
 */
public class InvalidArgsException extends SearchActionLogException {

    private static final long serialVersionUID = 1L;
    
    /**
     * args names the missing date field, e.g. EndDate when only StartDate is set.
     */
    public InvalidArgsException(List<String> args) {
        super(args);
    }
}
