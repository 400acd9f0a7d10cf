/*
 * Raised by the interactor when a request neither sets checkAll nor yields any plan id.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

public class InvalidInputException extends CheckHostFwCompliancesException {
    private static final long serialVersionUID = 1L;

    public InvalidInputException(String message) {
        super(message);
    }
}
