/*
 * Checked exception for the assign-recipients setup update use case, built only from a wrapped
 * cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

public class UpdateSetup4AssignRecipientsException extends Exception {
	private static final long serialVersionUID = 1L;

	public UpdateSetup4AssignRecipientsException(Throwable throwable) {
		super(throwable);
	}
}
