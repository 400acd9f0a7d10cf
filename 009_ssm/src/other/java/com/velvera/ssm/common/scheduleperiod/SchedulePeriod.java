/*
 * Models a schedule period as an optional start instant, an optional end instant, an optional
 * daily time window and an optional weekday list, and tests whether a given Date falls inside it.
 * It can be built from those parts directly, or parsed from lines of the form "<token> <window>",
 * where the token is a weekday, a date range or a single date. Weekday lines fill the weekday list
 * and the shared window. Date-range and single-date lines are read as exclusions and folded into
 * the start and end instants by translateExceptionDescription. toString writes lines in the same
 * shapes the string-array constructor reads.
 */
package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SchedulePeriod implements Serializable {
	/**
	 * Start and end are inclusive bounds in isDateInPeriod, and null leaves that side open.
	 * Constructors and setters store copies of the caller's Date, and the getters return copies.
	 */
	private Date mStartDate = null;
	private Date mEndDate = null;
	/**
	 * A null window and a full-day window both let isDateInPeriod accept any time of day.
	 */
	private TimeRange mTimeRange = null;
	/**
	 * A null or empty list allows every weekday. The list is kept by reference, not copied.
	 */
	private List<WeekdayEnum> mWeekdays = null;


	public SchedulePeriod(Date startDate, Date endDate, TimeRange timeRange, List<WeekdayEnum> weekdays) throws SchedulePeriodFormatException {
		// Only fails when all four parts are absent; an empty weekday list counts as absent.
		if (timeRange == null && (weekdays == null || weekdays.isEmpty()) && endDate == null && startDate == null) {
			throw new SchedulePeriodFormatException("Don't provie any time period.");
		}
		
		validateDatePeriod(startDate, endDate);
		mStartDate = (startDate == null) ? null : new Date(startDate.getTime());
		mEndDate = (endDate == null) ? null : new Date(endDate.getTime());
		mTimeRange = timeRange;
		mWeekdays = weekdays;
		// A full-day window restricts nothing, so it is normalized to null; for example, a
		// TimeRange of "00:00-24:00" ends up stored as null.
		if (mTimeRange != null && mTimeRange.getTimeRange().equals(TimeRange.getDefaultTimeRange())) {
			mTimeRange = null;
		}
	}

	/**
	 * Each element must be exactly two space-separated tokens, and the first token decides the
	 * kind, tried in this order: a weekday, a date range, a single date. Ranges and dates are only
	 * collected here, because an open-ended range may be refined by an adjacent single date before
	 * the bounds are set.
	 */
	public SchedulePeriod(String[] timePeriods) throws SchedulePeriodFormatException	{
		if (timePeriods == null || timePeriods.length == 0 ) {
			throw new SchedulePeriodFormatException("Invalid input string array: Can't be null or empty.");
		}

		String[] strs = null;

		mWeekdays = new ArrayList<WeekdayEnum>();
		List<String[]> dateRangeStrList = new ArrayList<String[]>();
		List<String[]> dateStrList = new ArrayList<String[]>();

		// Classify the elements in timePeriods.
		try {
			for (int i = 0; i < timePeriods.length; i++) {
				strs = timePeriods[i].split(" ");
				if (strs.length != 2) {
					throw new Exception("The format is incorrect: " + getStrArrayString(strs));
				}

				if (isWeekdayFormat(strs[0])) {
					addWeekdayDescToList(strs);
				} else if (DateUtil.isValidDateRange(strs[0])) {
					dateRangeStrList.add(strs);
				} else if (DateUtil.isValidDate(strs[0])) {
					// A single date may carry one window or two comma-separated windows. Two
					// windows become two separate entries so each can pair with a different range;
					// for example, "2012-05-02 00:00-09:30,18:00-24:00" becomes ("2012-05-02",
					// "00:00-09:30") and ("2012-05-02", "18:00-24:00").
					String[] timeRanges = strs[1].split(",");
					if (timeRanges.length == 1) {
						dateStrList.add(strs);
					} else if (timeRanges.length == 2) {
						String[] startDatePeriod = {strs[0], timeRanges[0]};
						String[] endDatePeriod = {strs[0], timeRanges[1]};

						dateStrList.add(startDatePeriod);
						dateStrList.add(endDatePeriod);
					} else {
						throw new Exception("Invalid timeperiod string: " + strs[1]);
					}
				} else {
					throw new Exception("Invalid timeperiod string: " + strs[0]);
				}
			}
		}
		catch (Exception e) {
			// Every parse failure, including those thrown by WeekdayEnum and TimeRange, is
			// rewrapped with the whole input in the message.
			throw new SchedulePeriodFormatException(e, "Invalid input string array: " + getStrArrayString(timePeriods));
		}

		// Translate the daterange and single date strings to startDate and endDate
		try {
			translateExceptionDescription(dateRangeStrList, dateStrList);
		}
		catch (Exception e) {
			throw new SchedulePeriodFormatException(e, "Invalid input string array: " + getStrArrayString(timePeriods));
		}

		// With no weekday lines, the window becomes an explicit full-day TimeRange. A full-day
		// window taken from weekday lines is dropped to null instead.
		if (mTimeRange == null) {
			mTimeRange = new TimeRange();
		}
		else {
			if (mTimeRange.getTimeRange().equals(TimeRange.getDefaultTimeRange())) {
				mTimeRange = null;
			}
		}

		// Exclusions can yield a start that is not before the end, so the derived bounds are
		// checked again.
		validateDatePeriod();
	}
	
	private void validateDatePeriod(Date startDate, Date endDate) throws SchedulePeriodFormatException {
		// Only applies when both ends exist; equal instants are rejected too.
		if ((startDate != null && endDate != null) && startDate.getTime() >= endDate.getTime()) {
			String message = StringUtil.apendStrings("StartDate must be latter than EndDate. StartDate is ",
					DateUtil.toDateTimeString(startDate), ", and EndDate is ", DateUtil.toDateTimeString(endDate));
			throw new SchedulePeriodFormatException(message);
		}
	}
	
	/**
	 * The setters do not validate, so callers that change the dates can run this check afterwards.
	 */
	public void validateDatePeriod() throws SchedulePeriodFormatException {
		validateDatePeriod(mStartDate, mEndDate);
	}
	

	private String getStrArrayString(String[] strs) {
		return StringUtil.apendStrings('\n', (Object[])strs);
	}

	/**
	 * Looks for the single-date entry that sits next to an open-ended range. For a range starting
	 * at EARLIEST_DATE (needStartTimePoint true), the date's window must start at 00:00. Otherwise
	 * the window must end at 24:00. In both cases DateUtil.subtractionDay must put the date and
	 * the range's inner edge one day apart. Returns the first match, or null if none matches.
	 */
	private String[] getMatchingDatePair(List<String[]> list, DateRange dateRange, boolean needStartTimePoint) throws Exception {
		String[] matchingDatePair = null;

		for (String[] dateStrPair : list) {
			TimeRange timeRangeInDateStrPair = new TimeRange(dateStrPair[1]);
			Date date = DateUtil.parseStringToDate(dateStrPair[0], "yyyy-MM-dd");
			Date startDate = null;
			Date endDate = null;

			if (needStartTimePoint) {
				if (timeRangeInDateStrPair.getStartTime().equals(TimeRange.getDefaultStartTime())) {
					startDate = date;
					endDate = DateUtil.parseStringToDate(dateRange.getEndDate(), "yyyy-MM-dd");
				} else {
					continue;
				}
			} else {
				if (timeRangeInDateStrPair.getEndTime().equals(TimeRange.getDefaultEndTime())) {
					startDate = DateUtil.parseStringToDate(dateRange.getStartDate(), "yyyy-MM-dd");
					endDate = date;
				} else {
					continue;
				}
			}

			if (DateUtil.subtractionDay(endDate, startDate) == 1) {
				matchingDatePair = dateStrPair;
				break;
			}
		}
		return matchingDatePair;
	}

	/**
	 * Turns each open-ended exclusion range, plus an adjacent partial-day date if one exists, into
	 * mStartDate or mEndDate. If several ranges of the same kind are given, the last one processed
	 * wins.
	 */
	private void translateExceptionDescription(List<String[]> dateRangeStrList, List<String[]> dateStrList) throws Exception {
		for (String[] dateRangeStrPair : dateRangeStrList) {
			// Exclusion ranges must cover whole days, so their window must be exactly the default
			// full-day string.
			if (!dateRangeStrPair[1].equals(TimeRange.getDefaultTimeRange())) {
				throw new SchedulePeriodFormatException("Invalid timerange for exception daterange: " + dateRangeStrPair[1]);
			}
			DateRange dateRange = new DateRange(dateRangeStrPair[0]);

			boolean isStartDate = dateRange.getStartDate().equals(DateRange.EARLIEST_DATE);
			boolean isEndDate = dateRange.getEndDate().equals(DateRange.LASTEST_DATE);

			// A range must be open on exactly one side. If it starts at EARLIEST_DATE, it excludes
			// everything before the period. If it ends at LASTEST_DATE, it excludes everything
			// after it. The XOR rejects both and neither.
			if (!(isStartDate ^ isEndDate)) {
				throw new SchedulePeriodFormatException("Invalid exception daterange: " + dateRangeStrPair[0]);
			}


			String[] matchingDatePair = getMatchingDatePair(dateStrList, dateRange, isStartDate);

			Calendar cal = null;

			// With no partial-day date, the bound is whole-day. For example, a range ending
			// "2012-05-01" gives a start of 2012-05-02 00:00. A range starting "2012-06-01" gives
			// an end of 2012-05-31 23:59.
			if (matchingDatePair == null) {
				String tempStr = null;
				int fieldOfCal = -1;
				int num = -1;

				if (isStartDate) {
					tempStr = dateRange.getEndDate();
					fieldOfCal = Calendar.DATE;
					num = 1;
				} else {
					tempStr = dateRange.getStartDate();
					fieldOfCal = Calendar.MINUTE;
					num = -1;
				}

				Date date = DateUtil.parseStringToDate(tempStr, "yyyy-MM-dd");
				cal = Calendar.getInstance();
				cal.clear();
				cal.setTime(date);
				cal.add(fieldOfCal, num);
			} else {
				String tempDateStr = "";
				TimeRange equivalentTimeRange = new TimeRange(matchingDatePair[1]);
				int minute = 0;
				// The matched entry is consumed so it cannot pair again and is not counted as
				// leftover at the end.
				dateStrList.remove(matchingDatePair);

				// The bound lies one minute past the excluded window. For example, "2012-05-02
				// 00:00-09:30" gives a start of 09:31, and "2012-05-31 18:00-24:00" gives an end
				// of 17:59.
				if (isStartDate) {
					tempDateStr = matchingDatePair[0] + " " + equivalentTimeRange.getEndTime();
					minute = 1;
				} else {
					tempDateStr = matchingDatePair[0] + " " + equivalentTimeRange.getStartTime();
					minute = -1;
				}

				Date date = DateUtil.parseStringToDate(tempDateStr, "yyyy-MM-dd HH:mm");
				cal = Calendar.getInstance();
				cal.clear();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, minute);
			}

			if (isStartDate) {
				mStartDate = cal.getTime();
			} else {
				mEndDate = cal.getTime();
			}
		}

		// Every single date must have been absorbed next to a range; a free-standing partial-day
		// exclusion is an error.
		if (dateStrList.size() != 0) {
			throw new SchedulePeriodFormatException("Invalid exception format: contains invalid period.");
		}
	}

	private void addWeekdayDescToList(String[] strs) throws Exception {
		// Each weekday may appear only once. All weekday lines must carry the identical window
		// string, and the first one sets mTimeRange.
		WeekdayEnum curWeekday = WeekdayEnum.parseString(strs[0]);
		if (mWeekdays.indexOf(curWeekday) != -1) {
			throw new Exception("Weekday is redudent: " + strs[0]);
		}

		if (mTimeRange == null) {
			mTimeRange = new TimeRange(strs[1]);
		} else {
			if (!mTimeRange.getTimeRange().equals(strs[1])) {
				throw new Exception("Weekday's timerange is inconsistent: " + strs[1]);
			}
		}

		mWeekdays.add(curWeekday);
	}

	private boolean isWeekdayFormat(String weekdayString) {
		boolean result = false;
		WeekdayEnum weekday = null;

		// A thrown exception or a null result both mean "not a weekday", which lets the caller try
		// the date forms next.
		try {
			weekday = WeekdayEnum.parseString(weekdayString);
			result = (weekday != null);
		}
		catch (Exception exception) {
			result = false;
		}

		return result;
	}

	/**
	 * A date matches only if it passes every active filter: weekday, start, end and daily window.
	 * The bounds are inclusive, since only strictly earlier or later dates are rejected.
	 */
	public boolean isDateInPeriod(Date date) {
		if (date == null) {
			return false;
		}

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(date);

		if (mWeekdays != null && !mWeekdays.isEmpty()) {
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the value is shifted
			// down by one before the WeekdayEnum lookup.
			WeekdayEnum weekdayEnum = WeekdayEnum.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
			if (mWeekdays.indexOf(weekdayEnum) == -1) {
				return false;
			}
		}

		if (mStartDate != null && mStartDate.after(date)) {
			return false;
		}

		if (mEndDate != null && mEndDate.before(date)) {
			return false;
		}

		if (mTimeRange != null) {
			// The window is inclusive at both ends; for example, 08:00-18:00 accepts 18:00 but not
			// 18:01.
			if (!mTimeRange.isInRange(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// Append weekday string
		if (mWeekdays != null || mTimeRange != null) {
			String curTimeRange = (mTimeRange == null) ? TimeRange.getDefaultTimeRange() : mTimeRange.getTimeRange();
			// A null weekday list, or an empty one with a time range, lists every weekday.
			WeekdayEnum[] values = (mWeekdays == null || (mWeekdays.isEmpty() && mTimeRange != null)) ? WeekdayEnum.values() : mWeekdays.toArray(new WeekdayEnum[0]);
			for (WeekdayEnum weekday : values) {
				buffer.append(StringUtil.apendStrings(weekday.getLongName(), " ", curTimeRange, "\n"));
			}
		}

		Calendar cal = Calendar.getInstance();
		String exceptionDateNearStartDate = null;

		// Append exception daterange string which is before startDate
		if (mStartDate != null) {
			// Everything up to the day before the start is excluded as one whole-day range. For
			// example, a start of 2012-05-02 09:31 gives "1999-01-01-2012-05-01 00:00-24:00".
			cal.clear();
			cal.setTime(mStartDate);
			cal.add(Calendar.DATE, -1);
			int curDate = cal.get(Calendar.DATE);
			String strDate = DateUtil.toDateTimeString(cal.getTime(), "yyyy-MM-dd");

			buffer.append(StringUtil.apendStrings(DateRange.EARLIEST_DATE, "-", strDate, " ", TimeRange.getDefaultTimeRange(), "\n"));

			cal.clear();
			cal.setTime(mStartDate);
			cal.add(Calendar.MINUTE, -1);

			// Append exception daterange string which has the same date with startDate 
			if (cal.get(Calendar.DATE) != curDate) {
				Date date = cal.getTime();
				String dateString = DateUtil.toDateTimeString(date, "yyyy-MM-dd");
				String timeString = DateUtil.toDateTimeString(date, "HH:mm");

				exceptionDateNearStartDate = StringUtil.apendStrings(dateString, " 00:00-", timeString);
				buffer.append(exceptionDateNearStartDate);
				buffer.append("\n");
			}
		}

		// Append exception daterange and exception date string which is after endDate
		if (mEndDate != null) {
			// For example, an end of 2012-05-31 17:59 gives "2012-06-01-2199-01-01 00:00-24:00"
			// plus "2012-05-31 18:00-24:00". An end at 23:59 needs only the first line.
			cal.clear();
			cal.setTime(mEndDate);
			cal.add(Calendar.DATE, 1);
			int curDate = cal.get(Calendar.DATE);
			String strDate = DateUtil.toDateTimeString(cal.getTime(), "yyyy-MM-dd");

			buffer.append(StringUtil.apendStrings(strDate, "-", DateRange.LASTEST_DATE, " ", TimeRange.getDefaultTimeRange(), "\n"));
			
			cal.clear();
			cal.setTime(mEndDate);
			cal.add(Calendar.MINUTE, 1);
			// Append exception date range which has the same date with endDate
			if (cal.get(Calendar.DATE) != curDate) {
				Date date = cal.getTime();
				String dateString = DateUtil.toDateTimeString(date, "yyyy-MM-dd");
				String timeString = DateUtil.toDateTimeString(date, "HH:mm");
				timeString = StringUtil.apendStrings(timeString, "-24:00");

				// When the start and end fall on the same day, the two partial lines merge into
				// one two-window line such as "2012-05-02 00:00-09:30,18:00-24:00", which the
				// constructor splits back apart. An index of 0 means the start-side line begins
				// with this date.
				int beginIndex = (exceptionDateNearStartDate != null) ? exceptionDateNearStartDate.indexOf(dateString) : -1;

				if (beginIndex != 0) {
					buffer.append(StringUtil.apendStrings(dateString, " ", timeString, "\n"));
				} else {
					String newStr = StringUtil.apendStrings(exceptionDateNearStartDate, ",", timeString);

					// Remove the original string in the StringBuffer
					int removeIndex = buffer.indexOf(exceptionDateNearStartDate);
					// The extra character also removes the newline that followed the start-side
					// line.
					buffer.replace(removeIndex, removeIndex + exceptionDateNearStartDate.length() + 1, "");

					buffer.append(newStr);
					buffer.append("\n");
				}
			}
		}

		return buffer.toString();
	}

	public String[] toStringArray() {
		return toString().split("\n");
	}

	public Collection<String> toStringList() {
		// Arrays.asList gives a fixed-size list backed by the split array.
		return Arrays.asList(toStringArray());
	}

	public List<WeekdayEnum> getWeekdayList() {
		// Returns the stored list itself, so changes made by the caller alter this period.
		return mWeekdays;
	}

	public Date getStartDate() {
		return (mStartDate == null) ? null : new Date(mStartDate.getTime());
	}

	public Date getEndDate() {
		return (mEndDate == null) ? null : new Date(mEndDate.getTime());
	}

	public TimeRange getTimeRange() {
		return mTimeRange;
	}

	public void setWeekdayList(List<WeekdayEnum> weekdays) {
		this.mWeekdays = weekdays;
	}

	public void setStartDate(Date startDate) {
		this.mStartDate = (startDate == null) ? null : new Date(startDate.getTime());
	}

	public void setEndDate(Date endDate) {
		this.mEndDate = (endDate == null) ? null : new Date(endDate.getTime());
	}

	public void setTimeRange(TimeRange timeRange) {
		this.mTimeRange = timeRange;
	}
}
