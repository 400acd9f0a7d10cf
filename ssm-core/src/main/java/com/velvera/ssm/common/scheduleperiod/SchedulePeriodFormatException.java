package com.velvera.ssm.common.scheduleperiod;

/**
 * Raised for malformed schedule period input or an out-of-order start and end. The cause, when
 * given, holds the underlying error.
 */
public class SchedulePeriodFormatException extends Exception{

	private static final long serialVersionUID = 6437214609370343821L;

	/**
	 * Generate a schedule period format exception.
	 * @param message The error message.
	 */
	public SchedulePeriodFormatException(String message) {
		super(message);
	}

	/**
	 * Generate a schedule period format exception.
	 * @param cause The error cause.
	 * @param errorMsg The error message.
	 */
	public SchedulePeriodFormatException(Throwable cause, String errorMsg) {
		super(errorMsg);
		initCause(cause);
	}
}
