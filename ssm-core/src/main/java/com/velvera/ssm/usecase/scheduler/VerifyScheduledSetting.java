/*
 * Checks a scheduled setting before it is used and throws a TaskSchedulerException subtype whose
 * message names the first field that fails. The public entry requires exactly one of the one-time
 * and weekly modes and then passes the setting to both mode checks. Each mode check returns at
 * once when its mode is absent, so only one does any work. Checking stops at the first failure, so
 * the order of calls inside each mode decides which message a caller sees.
 */
package com.velvera.ssm.usecase.scheduler;

import com.google.common.collect.Sets;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.domain.tasks.scheduler.EnableOnce;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This class is used to verify the data format of ScheduledSetting.
 */
public class VerifyScheduledSetting {
    /**
     * Inclusive upper bounds for HourOfDay and Minute; the lower bound for both is 0.
     */
    private static final int MAX_HOUR = 23;
    private static final int MAX_MINUTE = 59;
    /**
     * A string in TIMESTAMP_FORMAT, with the quotes around T dropped, has four, two and two
     * digits, two dashes, a T, two digits, a colon and two digits, which makes 16 characters.
     */
    private static final int TIMESTAMP_LENGTH = 16;

    /**
     * Matching is exact and case-sensitive, so only these upper-case three-letter codes pass.
     */
    private static final Set<String> DAY_OF_WEEK_FORMAT =
            Sets.newHashSet("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT");
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm";

    private VerifyScheduledSetting() {
    }

    /**
     * Verify Scheduled Setting information.
     *
     * @param scheduledSetting ScheduledSetting object.
     * @throws TaskSchedulerException TaskSchedulerException.
     */
    public static void verify(final ScheduledSetting scheduledSetting) throws TaskSchedulerException {
        // The setting must not be null, because the first getter call would throw; a setting with
        // both modes or neither is rejected before any field is read.
        if (scheduledSetting.getEnableOnce() != null && scheduledSetting.getEnableWeekly() != null) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_SCHEDULE_SETTING_ENABLE_CHOOSE_ONE);
        }
        if (scheduledSetting.getEnableOnce() == null && scheduledSetting.getEnableWeekly() == null) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_SCHEDULE_SETTING_IS_NOT_SETTING);
        }
        // Both are called; the one whose mode is null returns at once.
        verificationOnce(scheduledSetting);
        verificationWeekly(scheduledSetting);
    }

    private static void verificationOnce(final ScheduledSetting scheduledSetting) throws TaskSchedulerException {
        final EnableOnce enableOnce = scheduledSetting.getEnableOnce();
        if (enableOnce == null) {
            return;
        }
        verificationTimestamp(enableOnce.getTimestamp());
        final String beginDate = scheduledSetting.getBeginDate();
        final String endDate = scheduledSetting.getEndDate();
        // Dates made only of whitespace count as unset. Any other value, even a malformed one, is
        // refused, because a one-time run takes no date range.
        if ((beginDate != null && !beginDate.trim().isEmpty()) || (endDate != null && !endDate.trim().isEmpty())) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_ENABLE_ONCE_CANNOT_SETTING_RANGE);
        }
    }

    private static void verificationWeekly(final ScheduledSetting scheduledSetting) throws TaskSchedulerException {
        final EnableWeekly enableWeekly = scheduledSetting.getEnableWeekly();
        if (enableWeekly == null) {
            return;
        }
        // Formats are checked before the range, so the range check only parses strings that passed
        // yyyy-MM-dd validation, and a bad BeginDate is reported ahead of a bad EndDate.
        verifycationDate(scheduledSetting.getBeginDate(), ScheduledTaskConst.EXCEPTION_MSG_BEGIN_DATE_FORMAT_INVALID);
        verifycationDate(scheduledSetting.getEndDate(), ScheduledTaskConst.EXCEPTION_MSG_END_DATE_FORMAT_INVALID);
        verifycationRange(scheduledSetting.getBeginDate(), scheduledSetting.getEndDate());
        verificationRecurrenceInterval(enableWeekly.getRecurrenceInterval());
        verificationDayOfWeek(enableWeekly.getDayOfWeek());
        verifycationHourOfDay(enableWeekly.getHourOfDay());
        verifycationMinute(enableWeekly.getMinute());
    }

    private static void verificationTimestamp(final String timestamp) throws TaskSchedulerException {
        if (timestamp == null || timestamp.isEmpty()) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_TIMESTAMP_FORMAT_INVALID);
        }
        // The value must be exactly 16 characters long and also be accepted by DateUtil for the
        // pattern; failing either gives the same message as null or empty.
        if ((timestamp.length() != TIMESTAMP_LENGTH) || (!DateUtil.isValidDate(timestamp, TIMESTAMP_FORMAT))) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_TIMESTAMP_FORMAT_INVALID);
        }
    }

    private static void verificationDayOfWeek(final List<String> dayOfWeek) throws TaskSchedulerException {
        if (dayOfWeek == null || dayOfWeek.isEmpty()) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_DAY_OF_WEEK_FORMAT_INVALID);
        }
        // A null element is not in the set, so it fails here too.
        if (!dayOfWeek.stream().allMatch(DAY_OF_WEEK_FORMAT::contains)) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_DAY_OF_WEEK_FORMAT_INVALID);
        }
        // Duplicates are found by comparing the list size with the distinct count: MON, MON gives
        // 2 against 1 and is refused.
        if (dayOfWeek.size() != dayOfWeek.stream().distinct().count()) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_DAY_OF_WEEK_FORMAT_INVALID);
        }
    }

    private static void verificationRecurrenceInterval(final String recurrenceInterval) throws TaskSchedulerException {
        try {
            // parseInt does not trim and throws NumberFormatException on null, so null, blank, "
            // 2" and "two" all get the not-an-integer message.
            final int interval = Integer.parseInt(recurrenceInterval);
            // A numeric value outside 1 to 52 raises UnsupportedException, which the catch below
            // does not intercept: 0 and 53 fail, while 1 and 52 pass.
            if (interval < 1 || interval > 52) {
                throw new UnsupportedException(ScheduledTaskConst.EXCEPTION_MSG_INTERVAL_VALUE_UNSUPPORTED);
            }
        } catch (NumberFormatException e) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_INTERVAL_VALUE_INVALID);
        }
    }

    /**
     * Null or blank dates are optional and pass; any other value must be exactly 10 characters and
     * valid for yyyy-MM-dd.
     */
    private static void verifycationDate(final String date, final String message) throws TaskSchedulerException {
        if (date == null || date.trim().isEmpty()) {
            return;
        }
        if (date.length() != "yyyy-MM-dd".length() || (!DateUtil.isValidDate(date, "yyyy-MM-dd"))) {
            throw new InvalidArgumentException(message);
        }
    }

    private static void verifycationRange(final String beginDate, final String endDate) throws TaskSchedulerException {
        // The range is compared only when both ends are present, so an open-ended range passes.
        if (beginDate == null || beginDate.trim().isEmpty() || endDate == null || endDate.trim().isEmpty()) {
            return;
        }
        final Date beginTime = DateUtil.parseStringToDate(beginDate, "yyyy-MM-dd");
        final Date endTime = DateUtil.parseStringToDate(endDate, "yyyy-MM-dd");

        // Equal dates pass; only a begin date strictly later than the end date is refused.
        if (beginTime.getTime() > endTime.getTime()) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_BEGIN_DATE_GREATER_THEN_END_DATE);
        }
    }

    /**
     * Accepts 0 to 23. parseInt also takes a leading zero or plus sign, so 07 and +7 both pass as
     * 7, while -1 parses and then fails the lower bound.
     */
    private static void verifycationHourOfDay(final String hour) throws TaskSchedulerException {
        try {
            final int hourInt = Integer.parseInt(hour);
            if (hourInt < 0) {
                throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_HOUR_OF_DAY_FORMAT_INVALID);
            }
            if (hourInt > MAX_HOUR) {
                throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_HOUR_OF_DAY_FORMAT_INVALID);
            }
        } catch (NumberFormatException e) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_HOUR_OF_DAY_FORMAT_INVALID);
        }
    }

    /**
     * Same rules as the hour check, with an upper bound of 59; any failure, whether in parsing or
     * in range, gives the Minute message.
     */
    private static void verifycationMinute(final String minute) throws TaskSchedulerException {
        try {
            final int minuteInt = Integer.parseInt(minute);
            if (minuteInt < 0) {
                throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_MINUTE_FORMAT_INVALID);
            }
            if (minuteInt > MAX_MINUTE) {
                throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_MINUTE_FORMAT_INVALID);
            }
        } catch (NumberFormatException e) {
            throw new InvalidArgumentException(ScheduledTaskConst.EXCEPTION_MSG_MINUTE_FORMAT_INVALID);
        }
    }
}
