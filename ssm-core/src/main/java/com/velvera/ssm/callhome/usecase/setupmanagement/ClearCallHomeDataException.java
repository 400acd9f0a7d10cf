/*
 * Checked exception for the clear-call-home-data use case, built only from a wrapped cause.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement;

public class ClearCallHomeDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClearCallHomeDataException(Throwable throwable) {
		super(throwable);
	}
}
