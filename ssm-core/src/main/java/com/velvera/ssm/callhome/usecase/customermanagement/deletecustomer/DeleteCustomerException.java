/*
 * Base checked exception for customer deletion. Subclasses name the specific cause, and the
 * message-and-cause form wraps failures raised while deleting.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer;

public class DeleteCustomerException extends Exception {

	private static final long serialVersionUID = 1L;

	public DeleteCustomerException(String msg) {
        super(msg);
    }
    
    public DeleteCustomerException(Throwable e) {
        super(e);
    }
    
    public DeleteCustomerException(String message, Exception e) {
        super(message, e);
    }
}





// vim:et:ft=java:nowrap:sw=4:sts=4:ts=4
