/*
 * Base checked exception of the get-customer use case; its subclasses mark bad ids and missing
 * customers, and the cause-taking constructors wrap lookup failures.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomer;

public class GetCustomerException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetCustomerException(String msg) {
        super(msg);
    }

    public GetCustomerException(Throwable e) {
        super(e);
    }

    public GetCustomerException(String message, Exception e) {
        super(message, e);
    }
}
