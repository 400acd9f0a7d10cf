/*
 * Checked exception that SetupManagementUtil throws when a setup refers to missing or conflicting
 * hosts, host groups, customers or recipients.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

public class ConflictSetupManagementException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConflictSetupManagementException(Throwable e) {
		super(e);
	}

	public ConflictSetupManagementException(String msg) {
		super(msg);
	}
}
