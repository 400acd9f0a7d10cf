/*
 * Checked exception for the host-group lookup use case, built from a cause, a message, or both;
 * the setup-id exceptions in this package extend it.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup;

public class FindAssignableHostGroupException extends Exception {
    private static final long serialVersionUID = 1L;

    public FindAssignableHostGroupException(Throwable throwable) {
        super(throwable);
    }

    public FindAssignableHostGroupException(String msg) {
        super(msg);
    }
    
    public FindAssignableHostGroupException(String msg, Throwable e) {
        super(msg, e);
    }
}
