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

/**
 * A date passes only when every constraint that is set holds: weekdays, start date, end date,
 * daily time range. A null field imposes no constraint.
 */
public class SchedulePeriod implements Serializable {
	private Date mStartDate = null;
	private Date mEndDate = null;
	private TimeRange mTimeRange = null;
	private List<WeekdayEnum> mWeekdays = null;

	/**
	 * Create new schedule using input parameters.
	 *
	 * @param aStartDate
	 *            : start of the period, may be null.
	 * @param aEndDate
	 *            : end of the period, may be null.
	 * @param aTimeRange
	 *            : daily time range, may be null.
	 * @param aWeekdays
	 *            : WeekdayEnum.
	 * @throws SchedulePeriodFormatException
	 */
	public SchedulePeriod(Date aStartDate, Date aEndDate, TimeRange aTimeRange,
			List<WeekdayEnum> aWeekdays) throws SchedulePeriodFormatException {
		// At least one constraint is required; an empty weekday list counts as absent.
		if ((aTimeRange == null)
				&& ((aWeekdays == null) || aWeekdays.isEmpty())
				&& (aEndDate == null) && (aStartDate == null)) {
			throw new SchedulePeriodFormatException(
					"Don't provie any time period.");
		}

		validateDatePeriod(aStartDate, aEndDate);
		// The dates are copied, so later changes to the caller's Date objects do not move this
		// period. The weekday list is kept by reference.
		mStartDate = (aStartDate == null) ? null : new Date(aStartDate
				.getTime());
		mEndDate = (aEndDate == null) ? null : new Date(aEndDate.getTime());
		mTimeRange = aTimeRange;
		mWeekdays = aWeekdays;

		// If time range's format is "00:00-24:00", there is no effect. So
		// delete time range.
		if ((mTimeRange != null)
				&& mTimeRange.getTimeRange().equals(
						TimeRange.getDefaultTimeRange())) {
			mTimeRange = null;
		}
	}

	/**
	 * Create new schedule from string array.
	 *
	 * @param aStrArray
	 * @throws SchedulePeriodFormatException
	 */
	public SchedulePeriod(String[] aStrArray)
			throws SchedulePeriodFormatException {
		// Each entry is "key value" with one space. Keys are a weekday (with a time range), a date
		// range, or a single date with one or two comma-separated time ranges. Date-range and date
		// entries describe time outside the period and are turned into start and end dates.
		if ((aStrArray == null) || (aStrArray.length == 0)) {
			throw new SchedulePeriodFormatException(
					"Invalid input string array: Can't be null or empty.");
		}

		mWeekdays = new ArrayList<WeekdayEnum>();
		List<String[]> dateRangePairList = new ArrayList<String[]>();
		List<String[]> datePairList = new ArrayList<String[]>();
		try {
			for (int i = 0; i < aStrArray.length; ++i) {
				// An entry with more than one space splits into more than two parts and is
				// rejected.
				String[] key_value_pair = aStrArray[i].split(" ");
				if (key_value_pair.length != 2) {
					throw new Exception("The format is incorrect: "
							+ getStrArrayString(key_value_pair));
				}

				// Key types are tried in this order, and the first match decides how the entry is
				// read.
				if (isWeekdayFormat(key_value_pair[0])) {
					// weekday format
					addWeekdayDescToList(key_value_pair);
				} else if (DateUtil.isValidDateRange(key_value_pair[0])) {
					// daterange format
					dateRangePairList.add(key_value_pair);
				} else if (DateUtil.isValidDate(key_value_pair[0])) {
					// timeperiod format
					/*
					 * case1: 1) time range is [0:00-24:00]; 2) one time range:
					 * e.g [0:00-1:00]; 3) two time range: e.g. [0:00-4:00,
					 * 5:00-6:00]
					 */
					String[] timeRanges = key_value_pair[1].split(",");
					// "D 00:00-04:00,05:00-06:00" becomes two pairs with the same date D; three or
					// more ranges are rejected.
					if (timeRanges.length == 1) {
						datePairList.add(key_value_pair);
					} else if (timeRanges.length == 2) {
						/*
						 * Break two time ranges to two pairs.. key1 = date,
						 * value1 = timerange1 key2 = same as key1. value2 =
						 * timrange2 and add key1,value1 and key2,value2 to
						 * datePairList.
						 */
						String[] key_value_pair1 = { key_value_pair[0],
								timeRanges[0] };
						String[] key_value_pair2 = { key_value_pair[0],
								timeRanges[1] };
						datePairList.add(key_value_pair1);
						datePairList.add(key_value_pair2);
					} else {
						throw new Exception("Invalid timeperiod string: "
								+ key_value_pair[1]);
					}
				} else {
					throw new Exception("Invalid timeperiod string: "
							+ key_value_pair[0]);
				}
			}
		} catch (Exception e) {
			// Any parse failure, including those from helpers, is rethrown with the whole input
			// listed one entry per line.
			throw new SchedulePeriodFormatException(e,
					"Invalid input string array: "
							+ getStrArrayString(aStrArray));
		}

		/*
		 * translate the exception description.
		 */
		try {
			// Single-date pairs are only accepted as partial-day pieces next to a date range;
			// translation consumes them.
			translateExceptionDescription(dateRangePairList, datePairList);
		} catch (Exception e) {
			throw new SchedulePeriodFormatException(e,
					"Invalid input string array: "
							+ getStrArrayString(aStrArray));
		}

		// If no time range was given, use the default time range.
		// If time range's format is "00:00-24:00", there is no effect, So
		// delete time range.
		if (mTimeRange == null) {
			mTimeRange = new TimeRange();
		} else if (mTimeRange.getTimeRange().equals(
				TimeRange.getDefaultTimeRange())) {
			mTimeRange = null;
		}

		validateDatePeriod();
	}

	/**
	 * Both dates must be set for the check to apply; equal instants are rejected as well.
	 */
	private void validateDatePeriod(Date aStartDate, Date aEndDate)
			throws SchedulePeriodFormatException {
		if ((aStartDate != null) && (aEndDate != null)
				&& (aStartDate.getTime() >= aEndDate.getTime())) {
			String msg = StringUtil.apendStrings(
					"StartDate must be latter than EndDate."
							+ " StartDate is ",
					DateUtil.toDateTimeString(aStartDate), ", and EndDate is ",
					DateUtil.toDateTimeString(aEndDate));
			throw new SchedulePeriodFormatException(msg);
		}
	}

	public void validateDatePeriod() throws SchedulePeriodFormatException {
		validateDatePeriod(mStartDate, mEndDate);
	}

	private String getStrArrayString(String[] aStrArray) {
		return StringUtil.apendStrings('\n', (Object[]) aStrArray);
	}

	/**
	 * Returns the first pair that continues the date range's open side. On the start side the pair
	 * must begin at 00:00, on the end side it must end at 24:00, and DateUtil.subtractionDay must
	 * report one day between the dates. Returns null if none matches.
	 */
	private String[] getMatchingDatePair(List<String[]> aDatePairList,
			DateRange dateRange, boolean isStartDate) throws Exception {
		String[] matchDateTime = null;

		for (String[] datePair : aDatePairList) {
			TimeRange exceptionTimeRange = new TimeRange(datePair[1]);

			Date exceptionDate = DateUtil.parseStringToDate(datePair[0],
					"yyyy-MM-dd");

			Date date1 = null, date2 = null;

			if (isStartDate) {
				// check dateRange is in front of the datePair.
				if (!exceptionTimeRange.getStartTime().equals(
						TimeRange.getDefaultStartTime())) {
					continue;
				}
				date1 = exceptionDate;
				date2 = DateUtil.parseStringToDate(dateRange.getEndDate(),
						"yyyy-MM-dd");
			} else {
				// check dateRange is in back of the datePair.
				if (!exceptionTimeRange.getEndTime().equals(
						TimeRange.getDefaultEndTime())) {
					continue;
				}
				date1 = DateUtil.parseStringToDate(dateRange.getStartDate(),
						"yyyy-MM-dd");
				date2 = exceptionDate;
			}

			if (DateUtil.subtractionDay(date2, date1) == 1) {
				matchDateTime = datePair;
				break;
			}
		}

		return matchDateTime;
	}

	private void translateExceptionDescription(List<String[]> aDateRangePairList,
			List<String[]> aDatePairList) throws Exception {
		for (String[] dateRangePair : aDateRangePairList) {
			if (!dateRangePair[1].equals(TimeRange.getDefaultTimeRange())) {
				throw new SchedulePeriodFormatException(
						"Invalid timerange for exception daterange: "
								+ dateRangePair[1]);
			}

			DateRange dateRange = new DateRange(dateRangePair[0]);

			// The sentinel dates mark the open side of an exception range. Exactly one side must
			// be a sentinel; both or neither is rejected.
			boolean isStartDate = dateRange.getStartDate().equals("1999-01-01");
			boolean isEndDate = dateRange.getEndDate().equals("2199-01-01");
			if (isStartDate ^ isEndDate) {
				String[] matchDateTime = getMatchingDatePair(aDatePairList,
						dateRange, isStartDate);

				Calendar c = null;
				// With no partial day, start becomes 00:00 on the day after the range ends, and
				// end becomes one minute before the range's start day, i.e. 23:59 of the day
				// before.
				if (matchDateTime == null) {
					String dateTimeStr = isStartDate ? dateRange.getEndDate()
							: dateRange.getStartDate();
					int increaseDate = isStartDate ? 1 : -1;
					int increaseType = isStartDate ? Calendar.DATE
							: Calendar.MINUTE;

					Date exceptionDate = DateUtil.parseStringToDate(
							dateTimeStr, "yyyy-MM-dd");
					c = Calendar.getInstance();
					c.clear();
					c.setTime(exceptionDate);
					c.add(increaseType, increaseDate);
				} else {
					String dateTimeStr = "";
					int increaseMin = 0;
					TimeRange exceptionTimeRange = new TimeRange(
							matchDateTime[1]);
					// Removed so it is not reported as leftover by the check after the loop.
					aDatePairList.remove(matchDateTime);

					// Start becomes the pair's end time on its date ("00:00-08:30" gives 08:30).
					// End becomes the pair's start time minus one minute ("17:00-24:00" gives
					// 16:59).
					if (isStartDate) {
						dateTimeStr = matchDateTime[0] + " "
								+ exceptionTimeRange.getEndTime();
						increaseMin = 0;
					} else {
						dateTimeStr = matchDateTime[0] + " "
								+ exceptionTimeRange.getStartTime();
						increaseMin = -1;
					}

					Date exceptionDate = DateUtil.parseStringToDate(
							dateTimeStr, "yyyy-MM-dd HH:mm");
					c = Calendar.getInstance();
					c.clear();
					c.setTime(exceptionDate);
					c.add(Calendar.MINUTE, increaseMin);
				}

				// A second range of the same kind overwrites the value set earlier.
				if (isStartDate) {
					mStartDate = c.getTime();
				} else {
					mEndDate = c.getTime();
				}

			} else {
				throw new SchedulePeriodFormatException(
						"Invalid exception daterange: " + dateRangePair[0]);
			}
		}

		// Every single-date entry must have been absorbed by a matching date range.
		if (aDatePairList.size() != 0) {
			throw new SchedulePeriodFormatException(
					"Invalid exception format: contains invalid period.");
		}
	}

	private void addWeekdayDescToList(String[] aKey_value_pair)
			throws Exception {
		WeekdayEnum weekday = WeekdayEnum.parseString(aKey_value_pair[0]);

		// check if the weekday has been exist.
		if (-1 != mWeekdays.indexOf(weekday)) {
			throw new Exception("Weekday is redudent: " + aKey_value_pair[0]);
		}

		// check if the timerange same with the same timerange with
		// already added.
		if (mTimeRange == null) {
			// All weekday entries must share one time range; the first entry sets it.
			mTimeRange = new TimeRange(aKey_value_pair[1]);
		} else if (!mTimeRange.getTimeRange().equals(aKey_value_pair[1])) {
			throw new Exception("Weekday's timerange is inconsistent: "
					+ aKey_value_pair[1]);
		}

		mWeekdays.add(weekday);
	}

	private boolean isWeekdayFormat(String aWeekday) {
		WeekdayEnum weekday = null;
		boolean isSuccess = true;
		try {
			weekday = WeekdayEnum.parseString(aWeekday);
			if (weekday == null) {
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	public boolean isDateInPeriod(Date aDate) {
		if (aDate == null) {
			return false;
		}

		Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(aDate);

		// check weekday
		if ((mWeekdays != null) && !mWeekdays.isEmpty()) {
			// DAY_OF_WEEK runs 1 (Sunday) to 7, so this passes 0 to 6 with Sunday as 0.
			int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
			WeekdayEnum weekDayEnum = WeekdayEnum.valueOf(weekDay);
			if (-1 == mWeekdays.indexOf(weekDayEnum)) {
				return false;
			}
		}

		// check start date
		if ((mStartDate != null) && mStartDate.after(aDate)) {
			return false;
		}

		// check end date
		if ((mEndDate != null) && mEndDate.before(aDate)) {
			return false;
		}

		// check time
		if ((mTimeRange != null)
				&& !mTimeRange.isInRange(c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE))) {
			return false;
		}

		return true;
	}

	/**
	 * Convert SchedulePeriod object to string.
	 *
	 * @return the format is "Weekday TimeRange\n" (WeekdayEnum.toString(),
	 *         TimeRange) StartDate (StartDate-yyMMdd, 1999-01-01-StartDate-1
	 *         00:00-24:00) and EndDate (EndDate+1-EndDate, EndDate+1 00:00-24:00
	 *         2199-01-01).
	 */
	@Override
	public String toString() {
		// Produces the form the string constructor reads. A null weekday list with a set time
		// range lists every weekday.
		StringBuilder sb = new StringBuilder();
		if ((mWeekdays != null) || (mTimeRange != null)) {
			String timeRange = (mTimeRange == null) ? TimeRange
					.getDefaultTimeRange() : mTimeRange.getTimeRange();
			WeekdayEnum[] tempWeekDays = (mWeekdays == null) ? WeekdayEnum
					.values() : mWeekdays.toArray(new WeekdayEnum[0]);
			for (WeekdayEnum weekDay : tempWeekDays) {
				String weekDayStr = StringUtil.apendStrings(
						weekDay.getLongName(), " ", timeRange, "\n");
				sb.append(weekDayStr);
			}
		}

		Calendar calendar = Calendar.getInstance();
		int nextDate;
		String startDateTime = null;
		// Start S at time T becomes "1999-01-01-(S-1) 00:00-24:00", plus "S 00:00-T" unless T is
		// 00:00. Parsing sets start back to S at T.
		if (null != mStartDate) {
			// construct previous start date part => SSM start date-1
			calendar.clear();
			calendar.setTime(mStartDate);
			calendar.add(Calendar.DATE, -1);
			String preDateStr = DateUtil.toDateTimeString(calendar.getTime(),
					"yyyy-MM-dd");
			sb.append(StringUtil.apendStrings("1999-01-01", "-", preDateStr, " ",
					TimeRange.getDefaultTimeRange(), "\n"));

			// construct current time period part => SSM start date.
			calendar.clear();
			calendar.setTime(mStartDate);
			Date preMinuteDate = calendar.getTime();
			String preMinuteDateStr = DateUtil.toDateTimeString(preMinuteDate,
					"yyyy-MM-dd");
			String preMinuteTimeStr = DateUtil.toDateTimeString(preMinuteDate,
					"HH:mm");
			if (!preMinuteTimeStr.equals("00:00")) {
				startDateTime = StringUtil.apendStrings(preMinuteDateStr,
						" 00:00-", preMinuteTimeStr);
				sb.append(startDateTime).append("\n");
			}
		}

		// End E at time T becomes "(E+1)-2199-01-01 00:00-24:00", plus "E (T+1min)-24:00" unless T
		// is 23:59. For example, 16:59 gives "E 17:00-24:00", and parsing subtracts the minute
		// again.
		if (null != mEndDate) {
			// construct next date part => SSM end date+1
			calendar.clear();
			calendar.setTime(mEndDate);
			calendar.add(Calendar.DATE, 1);
			nextDate = calendar.get(Calendar.DATE);
			String nextDateStr = DateUtil.toDateTimeString(calendar.getTime(),
					"yyyy-MM-dd");
			sb.append(StringUtil.apendStrings(nextDateStr, "-", "2199-01-01", " ",
					TimeRange.getDefaultTimeRange(), "\n"));

			// construct current time period part => SSM end date.
			calendar.clear();
			calendar.setTime(mEndDate);
			calendar.add(Calendar.MINUTE, 1);

			// if the date of mEndDate+1 minute is same as SSM end date+1, needn't
			// check following minute.
			int sameDate = calendar.get(Calendar.DATE);
			// Compares day of month only.
			if (sameDate != nextDate) {
				Date preMinuteDate = calendar.getTime();
				String nextMinuteDateStr = DateUtil.toDateTimeString(
						preMinuteDate, "yyyy-MM-dd");
				String nextMinuteTimeStr = DateUtil.toDateTimeString(
						preMinuteDate, "HH:mm");

				String nextMinuteTimePeriod = StringUtil.apendStrings(
						nextMinuteTimeStr, "-24:00");

				int start = -1;
				if (null != startDateTime) {
					start = startDateTime.indexOf(nextMinuteDateStr);
				}

				// Start and end on the same day merge into "D 00:00-T1,T2-24:00", the two-range
				// form the constructor splits.
				if (start == 0) {
					// The start date is same with end date, the date string
					// will be start date(time period 1, time period N) and
					// end date + 1(+time period next minute).
					String mergeDateTimeStr = StringUtil.apendStrings(startDateTime,
							",", nextMinuteTimePeriod);

					// Removes the earlier start line and its newline before appending the merged
					// line.
					start = sb.indexOf(startDateTime);
					int end = (start + startDateTime.length()) + 1;
					sb.replace(start, end, "");

					sb.append(mergeDateTimeStr);
					sb.append("\n");
				} else {
					String endDateTime = StringUtil.apendStrings(nextMinuteDateStr,
							" ", nextMinuteTimePeriod, "\n");
					sb.append(endDateTime);
				}
			}
		}
		return sb.toString();
	}

	public String[] toStringArray() {
		// String.split drops the trailing empty element; empty output gives an array holding one
		// empty string.
		return toString().split("\n");
	}

	public Collection<String> toStringList() {
		return Arrays.asList(toStringArray());
	}

	public List<WeekdayEnum> getWeekdayList() {
		// Returns the internal list, so changes to it change this period.
		return mWeekdays;
	}

	/**
	 * Get SchedulePeriod's start date.
	 *
	 * @return
	 */
	public Date getStartDate() {
		return (mStartDate == null) ? null : new Date(mStartDate.getTime());
	}

	/**
	 * Get SchedulePeriod's end date.
	 *
	 * @return
	 */
	public Date getEndDate() {
		return (mEndDate == null) ? null : new Date(mEndDate.getTime());
	}

	/**
	 * Get SchedulePeriod's Time range.
	 *
	 * @return
	 */
	public TimeRange getTimeRange() {
		return mTimeRange;
	}

	public void setWeekdayList(List<WeekdayEnum> aWeekdays) {
		mWeekdays = aWeekdays;
	}

	/**
	 * Set schedule period's start date.
	 *
	 * @param aStartDate
	 */
	public void setStartDate(Date aStartDate) {
		mStartDate = (aStartDate == null) ? null : new Date(aStartDate
				.getTime());
	}

	/**
	 * Set schedule period's end date.
	 *
	 * @param aEndDate
	 */
	public void setEndDate(Date aEndDate) {
		mEndDate = (aEndDate == null) ? null : new Date(aEndDate.getTime());
	}

	/**
	 * Set schedule period's time range.
	 *
	 * @param aTimeRange
	 */
	public void setTimeRange(TimeRange aTimeRange) {
		// Unlike the constructors, the setters neither check that start precedes end nor drop a
		// 00:00-24:00 range; call validateDatePeriod after setting dates.
		mTimeRange = aTimeRange;
	}

	/**
	 * Set schedule period's time range from its text, e.g. "08:00-17:30"; null clears it.
	 * A malformed range gives IllegalArgumentException.
	 *
	 * @param aTimeRange
	 */
	public void setTimeRange(String aTimeRange) {
		try {
			setTimeRange(aTimeRange == null ? null : new TimeRange(aTimeRange));
		} catch (TimeRangeFormatException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
