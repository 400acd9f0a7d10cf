package com.velvera.ssm.tasks.callable;

/**
 * This is a exception class which be created when BMC update failed
 *
 */
public class UpdateBmcFailedException extends Exception{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; no cause is attached.
	 */
	public UpdateBmcFailedException(String message){
		super(message);
	}

}
