/*
 * Base checked exception for customer-creation failures, so callers can catch one type while
 * subclasses name the specific cause.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer;

public class CreateCustomerException extends Exception {

	private static final long serialVersionUID = 1L;

	public CreateCustomerException() {
    }
    
    public CreateCustomerException(String msg) {
        super(msg);
    }
    
    public CreateCustomerException(Throwable t) {
        super(t);
    }
    
    public CreateCustomerException(String msg, Throwable t) {
        super(msg, t);
    }
    
    /**
     * When the cause is an Exception, this overload is picked over the Throwable one; both pass
     * the message and cause on to Exception unchanged.
     */
    public CreateCustomerException(String msg, Exception e) {
        super(msg, e);
    }
}





// vim:et:ft=java:nowrap:sw=4:sts=4:ts=4
