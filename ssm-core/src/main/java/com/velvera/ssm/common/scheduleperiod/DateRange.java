/*
 * Parses a date range written as two yyyy-MM-dd dates joined by '-', such as
 * "1999-01-01-2012-05-01", and exposes each half as text. validate checks the shape with a
 * pattern, then parses both halves and requires the start to be strictly before the end. It also
 * rejects text that does not format back unchanged.
 */
package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.DateUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateRange {
	private String mStartDate = null;
	private String mEndDate = null;
	private String mDateRange = null;
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * The 21-character form puts the start date at characters 0 to 9 and the end date at 11 to 20,
	 * which the substring calls rely on.
	 */
	private static final String DATERANGE_REGULAR = "\\d\\d\\d\\d-[0-1]\\d-[0-3]\\d-\\d\\d\\d\\d-[0-1]\\d-[0-3]\\d";

	/**
	 * SchedulePeriod compares these strings to mark a range as open-ended on that side.
	 */
	public static final String EARLIEST_DATE = "1999-01-01";
	public static final String LASTEST_DATE = "2199-01-01";

	public DateRange(String dateRange) throws DateRangeFormatException {
		validate(dateRange);
		mDateRange = dateRange;
		mStartDate = dateRange.substring(0, 10);
		mEndDate = dateRange.substring(11, 21);
	}

	public static void validate(String dateRange) throws DateRangeFormatException {
		Pattern pattern = Pattern.compile(DATERANGE_REGULAR);
		Matcher matcher = pattern.matcher(dateRange);

		if (!matcher.matches()) {
			throw new DateRangeFormatException(dateRange);
		}

		String startDateString = dateRange.substring(0, 10);
		String endDateString = dateRange.substring(11, 21);
		Date startDate = DateUtil.parseStringToDate(startDateString, DATE_FORMAT);
		Date endDate = DateUtil.parseStringToDate(endDateString, DATE_FORMAT);
		if (startDate == null || endDate == null) {
			throw new DateRangeFormatException(dateRange);
		}

		if (startDate.getTime() >= endDate.getTime()) {
			throw new DateRangeFormatException(dateRange);
		}

		String formatedStartDate = DateUtil.toDateTimeString(startDate, DATE_FORMAT);
		String formatedEndDate = DateUtil.toDateTimeString(endDate, DATE_FORMAT);
		// Catches text the pattern allows but that names no real day, such as the 31st of
		// February. Whether the parser rejects it or rolls it over, it cannot format back to the
		// same string.
		if (!formatedStartDate.equals(startDateString) || !formatedEndDate.equals(endDateString)) {
			throw new DateRangeFormatException(dateRange);
		}
	}

	public String getDateRange() {
		return mDateRange;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public String getEndDate() {
		return mEndDate;
	}
}
