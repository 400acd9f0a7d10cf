/*
 * Single checked exception of the list-customers use case, used to wrap any failure met while
 * fetching or handing over the list.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomers;

public class GetCustomersException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetCustomersException(String msg) {
        super(msg);
    }

    public GetCustomersException(Throwable e) {
        super(e);
    }

    public GetCustomersException(String message, Exception e) {
        super(message, e);
    }
}
