package com.velvera.ssm.usecase.actionlog.search;

import java.util.List;

/**
 * Exception through when there are too many targets in query.
 */
public class TooManyTargetsException extends SearchActionLogException {

    private static final long serialVersionUID = 1L;
    
    /**
     * args holds the field name Targets followed by the limit, e.g. "30".
     */
    public TooManyTargetsException(List<String> args) {
        super(args);
    }
}
