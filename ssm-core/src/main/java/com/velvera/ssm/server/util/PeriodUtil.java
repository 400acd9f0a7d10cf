package com.velvera.ssm.server.util;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriodFormatException;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PeriodUtil {

	private PeriodUtil() {

	}

	/**
	 * Checks if given date is included in given period config.
	 * 
	 * @param aTimeperiodObj
	 *            ITimeperiodObject object that contains date information.
	 * @param aDate
	 *            Date to be compared.
	 * @return True if given date is included in any time range of period.
	 */
	public static boolean isDateDuringPeriod(ITimeperiodObject aTimeperiodObj,
			Date aDate) {

		// A null or unparsable period counts as not containing the date.
		if (null == aTimeperiodObj) {
			return false;
		}

		SchedulePeriod schedulePeriod = null;
		try {

			schedulePeriod = convertToSchedulePeriod(aTimeperiodObj);
		} catch (SchedulePeriodFormatException e) {
			return false;
		}

		return schedulePeriod.isDateInPeriod(aDate);
	}

	/**
	 * Convert to SchedulePeriod from ITimeperiodObject.
	 * 
	 * @param aTimeperiodObj
	 *            The ITimeperiodObject.
	 * @return The SchedulePeriod.
	 * @throws SchedulePeriodFormatException
	 */
	public static SchedulePeriod convertToSchedulePeriod(
			ITimeperiodObject aTimeperiodObj)
			throws SchedulePeriodFormatException {

		// Builds one "<day long name> <ranges>" line per non-null weekday, Sunday through
		// Saturday, then one "<key> <value>" line per exception, in map iteration order.
		List<String> configContent = new ArrayList<String>();

		if (null != aTimeperiodObj.getSunday()) {
			configContent.add(WeekdayEnum.SUN.getLongName() + " "
					+ aTimeperiodObj.getSunday());
		}

		if (null != aTimeperiodObj.getMonday()) {
			configContent.add(WeekdayEnum.MON.getLongName() + " "
					+ aTimeperiodObj.getMonday());
		}

		if (null != aTimeperiodObj.getTuesday()) {
			configContent.add(WeekdayEnum.TUE.getLongName() + " "
					+ aTimeperiodObj.getTuesday());
		}

		if (null != aTimeperiodObj.getWednesday()) {
			configContent.add(WeekdayEnum.WED.getLongName() + " "
					+ aTimeperiodObj.getWednesday());
		}

		if (null != aTimeperiodObj.getThursday()) {
			configContent.add(WeekdayEnum.THU.getLongName() + " "
					+ aTimeperiodObj.getThursday());
		}

		if (null != aTimeperiodObj.getFriday()) {
			configContent.add(WeekdayEnum.FRI.getLongName() + " "
					+ aTimeperiodObj.getFriday());
		}

		if (null != aTimeperiodObj.getSaturday()) {
			configContent.add(WeekdayEnum.SAT.getLongName() + " "
					+ aTimeperiodObj.getSaturday());
		}

		// Exceptions follow the weekdays; an empty map adds no lines.
		Map<String, String> exceptions = aTimeperiodObj.getExceptions();
		for (Map.Entry<String, String> entry : exceptions.entrySet()) {

			configContent.add(entry.getKey() + " " + entry.getValue());
		}

		// Only this constructor can raise SchedulePeriodFormatException here.
		return new SchedulePeriod(configContent
				.toArray(new String[configContent.size()]));
	}
}
