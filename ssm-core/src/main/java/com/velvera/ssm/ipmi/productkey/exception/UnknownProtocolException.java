/*
 * Request exception that keeps the raw error text and a list of underlying errors. getMessage
 * returns that text exactly as passed, so anything the parent builds from the BMC config does not
 * appear in it.
 */
package com.velvera.ssm.ipmi.productkey.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

public class UnknownProtocolException extends BMCCommandRequestException {

    private static final long serialVersionUID = 1L;

    private List<Exception> errors;

    private String errorMsg;

    public UnknownProtocolException(BmcInterfaceConfig bmcInterfaceConfig, String errorMsg, List<Exception> errors) {
        super(bmcInterfaceConfig, errorMsg);
        this.errors = errors;
        this.errorMsg = errorMsg;
    }

    @Override
    public String getMessage() {
        return errorMsg;
    }

    public List<Exception> getErrors() {
        return errors;
    }
}
