/*
 * Holds a daily time window as text "HH:mm-HH:mm", checked on construction and split into start
 * and end strings; the no-argument form is the whole day 00:00-24:00. Containment is tested by
 * turning times into HHMM integers, so both ends are inclusive.
 */
package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Help to operate TimeRange information. Includes start time and end time.
 */
public class TimeRange implements Serializable {
	private String mTimeTange = null;
	private String mStartTime = null;
	private String mEndTime = null;
	private static final String RANGE_SEPERATOR = "-";
	private static final String TIME_SEPERATOR = ":";
	private static final String DEFAULT_START_TIME = StringUtil.apendStrings(
			"00", TIME_SEPERATOR, "00");
	private static final String DEFAULT_END_TIME = StringUtil.apendStrings("24",
			TIME_SEPERATOR, "00");
	private static final String DEFAULT_TIME_RANGE = StringUtil.apendStrings(
			DEFAULT_START_TIME, RANGE_SEPERATOR, DEFAULT_END_TIME);
	/**
	 * Accepts two-digit hours 00-29 and minutes 00-59 on each side; validate narrows the hours
	 * further.
	 */
	private static final String TIME_RANGE_REGULAR = StringUtil.apendStrings(
			"[0-2]\\d", TIME_SEPERATOR, "[0-5]\\d", RANGE_SEPERATOR, "[0-2]\\d",
			TIME_SEPERATOR, "[0-5]\\d");

	/**
	 * Create TimeRange as default "00:00-24:00"
	 */
	public TimeRange() {
		mTimeTange = DEFAULT_TIME_RANGE;
		mStartTime = DEFAULT_START_TIME;
		mEndTime = DEFAULT_END_TIME;
	}

	/**
	 * Create TimeRange by assign.
	 *
	 * @param aTimeRange
	 * @throws TimeRangeFormatException
	 */
	public TimeRange(String aTimeRange) throws TimeRangeFormatException {
		validate(aTimeRange);

		mTimeTange = aTimeRange;
		// After validate passes, the pattern allows exactly one "-", so the split gives two parts.
		String[] times = aTimeRange.split(RANGE_SEPERATOR);
		mStartTime = times[0];
		mEndTime = times[1];
	}

	public static void validate(String aTimeRange)
			throws TimeRangeFormatException {
		Pattern pattern = Pattern.compile(TIME_RANGE_REGULAR);
		Matcher matcher = pattern.matcher(aTimeRange);
		if (!matcher.matches()) {
			throw new TimeRangeFormatException(aTimeRange);
		}

		String[] times = aTimeRange.split(RANGE_SEPERATOR);
		// Removing the colon gives HHMM integers, e.g. "08:30" becomes 830, so numeric order
		// matches clock order.
		int startTime = Integer.parseInt(times[0].replace(TIME_SEPERATOR, ""));
		int endTime = Integer.parseInt(times[1].replace(TIME_SEPERATOR, ""));

		// Start must come before end; start can be at most 23:59 while end may be exactly 24:00,
		// so "23:00-24:00" passes and "24:00-24:10" fails.
		if ((startTime >= endTime) || (startTime >= 2400) || (endTime > 2400)) {
			throw new TimeRangeFormatException(aTimeRange);
		}
	}

	/**
	 * Check the hour and minute is in the TimeRange.
	 *
	 * @param aHour
	 * @param aMinute
	 * @return
	 */
	public boolean isInRange(int aHour, int aMinute) {
		int value = (aHour * 100) + aMinute;
		int startTime = Integer.parseInt(mStartTime.replace(TIME_SEPERATOR, ""));
		int endTime = Integer.parseInt(mEndTime.replace(TIME_SEPERATOR, ""));

		// For 17:30 the value is 1730; with range 08:00-17:30 it is in range because the end is
		// inclusive.
		return (value >= startTime) && (value <= endTime) ? true : false;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public String getTimeRange() {
		return mTimeTange;
	}

	public static String getDefaultEndTime() {
		return DEFAULT_END_TIME;
	}

	public static String getDefaultStartTime() {
		return DEFAULT_START_TIME;
	}

	public static String getDefaultTimeRange() {
		return DEFAULT_TIME_RANGE;
	}
}
