package com.velvera.ssm.tasks.builder;

/**
 * Thrown if the user give the invalid arguments to <code>GroupFutureTaskBuilder</code>
 *
 */
public class InvalidArgsException extends BuildGroupTaskFailedException {
	/**
	 * GroupFutureTaskBuilder.build throws this in place of the factory-package
	 * InvalidArgsException, with the same message.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidArgsException(String msg) {
		super(msg);
	}
}
