/*
 * Holds a daily window written as "HH:mm-HH:mm" and tests whether an hour and minute fall inside
 * it. The string constructor runs validate, then keeps the whole string and its two halves. The
 * no-argument constructor gives the full-day window 00:00-24:00, which SchedulePeriod treats as no
 * restriction. Times are compared as four-digit numbers with the colon removed, so "08:30" becomes
 * 830.
 */
package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeRange implements Serializable {
	private String mTimeTange = null;
	private String mStartTime = null;
	private String mEndTime = null;

	private static final String RANGE_SEPERATOR = "-";
	private static final String TIME_SEPERATOR = ":";
	private static final String DEFAULT_START_TIME = StringUtil.apendStrings("00", TIME_SEPERATOR, "00");
	private static final String DEFAULT_END_TIME = StringUtil.apendStrings("24", TIME_SEPERATOR, "00");
	private static final String DEFAULT_TIME_RANGE = StringUtil.apendStrings(DEFAULT_START_TIME, RANGE_SEPERATOR, DEFAULT_END_TIME);
	/**
	 * The pattern accepts two-digit hours up to 29 and minutes from 00 to 59; validate adds the
	 * numeric limits that the pattern cannot express.
	 */
	private static final String TIME_RANGE_REGULAR = StringUtil.apendStrings("[0-2]\\d", TIME_SEPERATOR, "[0-5]\\d", RANGE_SEPERATOR, "[0-2]\\d", TIME_SEPERATOR, "[0-5]\\d");

	public TimeRange() {
		mTimeTange = DEFAULT_TIME_RANGE;
		mStartTime = DEFAULT_START_TIME;
		mEndTime = DEFAULT_END_TIME;
	}

	public TimeRange(String timeRange) throws TimeRangeFormatException {
		validate(timeRange);
		mTimeTange = timeRange;
		String[] tokens = timeRange.split(RANGE_SEPERATOR);
		mStartTime = tokens[0];
		mEndTime = tokens[1];
	}

	public static void validate(String timeRangeStr) throws TimeRangeFormatException {
		Pattern pattern = Pattern.compile(TIME_RANGE_REGULAR);
		Matcher matcher = pattern.matcher(timeRangeStr);

		if (!matcher.matches()) {
			throw new TimeRangeFormatException(timeRangeStr);
		}

		String[] time = timeRangeStr.split(RANGE_SEPERATOR);
		int startTime = Integer.valueOf(time[0].replace(TIME_SEPERATOR, ""));
		int endTime = Integer.valueOf(time[1].replace(TIME_SEPERATOR, ""));

		// The start must be before the end, the start at most 23:59 and the end at most 24:00. For
		// example, "22:00-24:00" passes, while "10:00-09:00" and "25:00-26:00" fail.
		if ((startTime >= endTime) || (startTime >= 2400) || (endTime > 2400)) {
			throw new TimeRangeFormatException(timeRangeStr);
		}
	}

	public boolean isInRange(int hourOfDay, int minute) {
		// Both ends are inclusive; hour 9, minute 5 becomes 905.
		int hourAndMin = hourOfDay * 100 + minute;
		int startTime = Integer.valueOf(mStartTime.replace(TIME_SEPERATOR, ""));
		int endTime = Integer.valueOf(mEndTime.replace(TIME_SEPERATOR, ""));
		return (hourAndMin >= startTime && hourAndMin <= endTime);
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
