package com.velvera.ssm.tool.sendmail;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class InvalidArgumentException extends Exception {

	/**
	 * Create an InvalidArgumentException
	 * @param msg the detail message is saved for later retrieval by the {@link #getMessage()} method.
	 */
	public InvalidArgumentException(String msg) {
		super(msg);
	}

}
