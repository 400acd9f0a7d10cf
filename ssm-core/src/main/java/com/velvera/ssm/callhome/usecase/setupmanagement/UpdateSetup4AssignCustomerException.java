/*
 * Checked exception for the assign-customer setup update use case, built only from a wrapped
 * cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

public class UpdateSetup4AssignCustomerException extends Exception {
	private static final long serialVersionUID = 1L;

	public UpdateSetup4AssignCustomerException(Throwable throwable) {
		super(throwable);
	}
}
