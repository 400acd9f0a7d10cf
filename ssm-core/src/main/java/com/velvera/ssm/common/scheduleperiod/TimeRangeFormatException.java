/*
 * Checked exception raised when a string fails the TimeRange format; it keeps the rejected string
 * so callers can report it, and TimeUtil.isValidTimeRange catches it to return false.
 */
package com.velvera.ssm.common.scheduleperiod;

public class TimeRangeFormatException extends Exception {

    private static final long serialVersionUID = -500663759006854885L;
    /**
     * Every constructor sets this field; it is null only if a caller passes null.
     */
    private String mIncorrectTimeRange = null;

    public TimeRangeFormatException(String incorrectTimeRange) {
        super("String " + incorrectTimeRange + " doesn't match the TimeRange format.");
        this.mIncorrectTimeRange = incorrectTimeRange;
    }

    public TimeRangeFormatException(String message, String incorrectTimeRange) {
        super(message);
        this.mIncorrectTimeRange = incorrectTimeRange;
    }

    public TimeRangeFormatException(Throwable cause, String message, String incorrectTimeRange) {
        super(message);
        initCause(cause);
        this.mIncorrectTimeRange = incorrectTimeRange;
    }

    public String getIncorrectTimeRangeString() {
        return mIncorrectTimeRange;
    }
}
