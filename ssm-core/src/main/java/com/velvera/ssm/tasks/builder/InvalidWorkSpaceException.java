package com.velvera.ssm.tasks.builder;

/**
 * Thrown if the user give the invalid work space to <code>GroupFutureTaskBuilder</code>
 *
 *
 */
public class InvalidWorkSpaceException extends BuildGroupTaskFailedException {
	/**
	 * GroupFutureTaskBuilder.build throws this in place of the factory-package
	 * InvalidWorkSpaceException, with the same message.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidWorkSpaceException(String msg) {
		super(msg);
	}
}
