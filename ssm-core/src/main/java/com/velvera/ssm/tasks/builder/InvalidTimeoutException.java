package com.velvera.ssm.tasks.builder;

/**
 * Thrown if the user give the invalid timeout to <code>GroupFutureTaskBuilder</code>
 *
 *
 */
public class InvalidTimeoutException extends BuildGroupTaskFailedException {
	/**
	 * GroupFutureTaskBuilder.build throws this in place of the factory-package
	 * InvalidTimeoutException, with the same message.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidTimeoutException(String msg) {
		super(msg);
	}
}
