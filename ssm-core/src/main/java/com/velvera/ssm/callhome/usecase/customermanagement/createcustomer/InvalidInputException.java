/*
 * Signals input that fails customer-creation checks, such as an empty company or a contact id that
 * is not an int, optionally wrapping a cause.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer;

public class InvalidInputException extends CreateCustomerException {
	private static final long serialVersionUID = 1L;

    public InvalidInputException(Throwable throwable) {
        super(throwable);
    }

    public InvalidInputException(String errorMsg, Throwable throwable) {
        super(errorMsg, throwable);
    }

    public InvalidInputException(String errorMsg) {
        super(errorMsg);
    }
}
