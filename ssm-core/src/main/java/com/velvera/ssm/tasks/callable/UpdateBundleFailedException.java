package com.velvera.ssm.tasks.callable;

/**
 * This is a exception class which be created if bundle update failed
 *
 */
public class UpdateBundleFailedException extends Exception{

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the underlying failure as the cause, so its stack trace survives.
	 */
	public UpdateBundleFailedException(String message, Throwable throwable){
		super(message, throwable);
	}

}
