/*
 * Checked exception that carries a message plus the list of underlying exceptions; the constructor
 * keeps the caller's list itself, so addException and getErrors act on that same list.
 */
package com.velvera.ssm.ipmi.productkey.exception;

import java.util.ArrayList;
import java.util.List;

public class CreateActivateToolException extends Exception {
    private static final long serialVersionUID = 1L;
    private List<Exception> errs = new ArrayList<>();

    public CreateActivateToolException(String message, List<Exception> errs) {
        super(message);
        this.errs = errs;
    }

    public void addException(List<Exception> errs) {
        this.errs.addAll(errs);
    }

    public List<Exception> getErrors() {
        return errs;
    }
}
