/*
 * Checked exception thrown when a string fails DateRange validation. It keeps the rejected text,
 * which getIncorrectTimeRangeString returns. The constructors differ only in the message they set
 * and whether a cause is attached.
 */
package com.velvera.ssm.common.scheduleperiod;

public class DateRangeFormatException extends Exception {
	
	private static final long serialVersionUID = -500663759006854885L;
	
	private String mIncorrectDateRange;
	
	public DateRangeFormatException (String incorrectDateRange) {
		super("String " + incorrectDateRange + " doesn't match the DateRange format.");
		mIncorrectDateRange = incorrectDateRange;
	}
	
	public DateRangeFormatException (String message, String incorrectDateRange) {
		super(message);
		mIncorrectDateRange = incorrectDateRange;
	}
	
	public DateRangeFormatException(Throwable cause, String message, String incorrectDateRange)
	{
	    super(message);
	    initCause(cause);
	    mIncorrectDateRange = incorrectDateRange;
	}
	
	public String getIncorrectTimeRangeString() {
		return mIncorrectDateRange;
	}

}
