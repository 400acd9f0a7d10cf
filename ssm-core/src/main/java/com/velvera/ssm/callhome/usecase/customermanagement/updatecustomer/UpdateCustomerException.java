/*
 * Base checked exception of the update-customer use case; its subclasses name specific rejections,
 * and the cause-taking constructors wrap unexpected DAO failures.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

public class UpdateCustomerException extends Exception {
    private static final long serialVersionUID = 1L;

    public UpdateCustomerException(String msg) {
        super(msg);
    }

    public UpdateCustomerException(Throwable e) {
        super(e);
    }

    public UpdateCustomerException(String message, Exception e) {
        super(message, e);
    }
}
