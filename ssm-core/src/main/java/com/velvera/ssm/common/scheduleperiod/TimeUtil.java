package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Services related to time.
 */
public class TimeUtil {
	// time separator between hour and minute.
	public static final String DEFAULT_TIME_SEPARATOR = ":";

	/**
	 * Validate aTimeRange.
	 *
	 * @param aTimeRange
	 * @return true means is valid.
	 */
	public static boolean isValidTimeRange(String aTimeRange) {
		try {
			TimeRange.validate(aTimeRange);
		} catch (TimeRangeFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Check if two time is a intersection.
	 *
	 * @param aTimeRange1
	 * @param aTimeRange2
	 * @return
	 */
	public static boolean isIntersection(TimeRange aTimeRange1,
			TimeRange aTimeRange2) {
		String startTime1 = aTimeRange1.getStartTime();
		String endTime1 = aTimeRange1.getEndTime();
		String startTime2 = aTimeRange2.getStartTime();
		String endTime2 = aTimeRange2.getEndTime();

		// A plain string comparison works because times are zero-padded fixed-width HH:mm. Ranges
		// that only touch, like 08:00-09:00 and 09:00-10:00, do not count as intersecting.
		boolean notIntersection = ((startTime1.compareTo(endTime2) >= 0) || (endTime1
				.compareTo(startTime2) <= 0)) ? true : false;
		return !notIntersection;
	}

	/**
	 * Check is there any intersection within a list of time range. (It will
	 * check each time range with any other time range.)
	 *
	 * @param aTimeRanges
	 * @return
	 */
	public static boolean isIntersection(List<TimeRange> aTimeRanges) {
		// Compares every pair; an empty or single-element list returns false.
		int size = aTimeRanges.size();
		for (int i = 0; i < (size - 1); ++i) {
			for (int j = i + 1; j < size; ++j) {
				if (isIntersection(aTimeRanges.get(i), aTimeRanges.get(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Validate is aTime valid. The format is xx:xx.
	 *
	 * @param aTime
	 * @return
	 */
	public static boolean isValidTime(String aTime) {
		return isValidTime(aTime, DEFAULT_TIME_SEPARATOR);
	}

	public static boolean isValidTime(String aTime, String aTimeSeparator) {
		// The separator is inserted as regex text, so characters with regex meaning change the
		// pattern.
		String timeRegular = StringUtil.apendStrings(
				"[0-2]\\d", aTimeSeparator, "[0-5]\\d");
		Pattern pattern = Pattern.compile(timeRegular);
		Matcher matcher = pattern.matcher(aTime);
		if (!matcher.matches()) {
			return false;
		}

		// Hour 24 is accepted only with 00 minutes; "24:30" gives 2430 and fails.
		int time = Integer.parseInt(aTime.replace(aTimeSeparator, ""));
		return (time <= 2400);
	}
}
