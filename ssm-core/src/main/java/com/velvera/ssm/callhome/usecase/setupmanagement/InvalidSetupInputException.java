/*
 * Checked exception for bad setup input, thrown by SetupManagementUtil.getOid when an id string
 * does not parse as an int.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

public class InvalidSetupInputException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public InvalidSetupInputException(Throwable e) {
		super(e);
	}

	public InvalidSetupInputException(String msg) {
		super(msg);
	}
}
