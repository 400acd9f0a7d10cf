package com.velvera.ssm.tasks.builder;

/**
 * Exception thrown when building task event listeners fails
 * 
 *
 */
public class BuildTaskEventListenerFailedException extends Exception {
	/**
	 * GroupFutureTaskBuilder only logs this, and the task is still built without listeners.
	 */
	private static final long serialVersionUID = 1L;
	public BuildTaskEventListenerFailedException(Throwable ex) {
		super(ex);
	}

	public BuildTaskEventListenerFailedException(String msg) {
		super(msg);
	}
}
