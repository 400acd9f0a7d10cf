package com.velvera.ssm.usecase.actionlog.search;

import java.util.List;

/**
 * Exception through when the logged-in user without administrator permission 
 *   tries to search other users' action log. 
 */
public class InvalidPermissionException extends SearchActionLogException {

    private static final long serialVersionUID = 1L;
    
    /**
     * args names the field the caller may not use, here User.
     */
    public InvalidPermissionException(List<String> args) {
        super(args);
    }
}
