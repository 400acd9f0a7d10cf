/*
 * Constants shared by the scheduler use cases: length limits for setting strings, key names of
 * setting fields and schedule arguments, and the texts and keys for messages.
 * VerifyScheduledSetting takes its error messages from here, so the message a caller receives
 * tells which check failed. The private constructor throws, so the class is never instantiated,
 * not even through reflection.
 */
package com.velvera.ssm.usecase.scheduler;

public class ScheduledTaskConst {
    public static final String SCHEDULED_TASK_AUTHOR = "Scheduler";

    /**
     * Both limits are 250. The string range bounds below hold the same numbers as text in separate
     * constants, so a change to one must be copied to the other by hand.
     */
    public static final int SCHEDULED_TASK_SETTING_NAME_LENGTH = 250;
    public static final int SCHEDULED_TASK_SETTING_TYPE_ID_LENGTH = 250;
    public static final String SETTING_NAME_LENGTH_RANGE_MIN = "1";
    public static final String SETTING_NAME_LENGTH_RANGE_MAX = "250";
    public static final String SETTING_TYPE_ID_LENGTH_RANGE_MIN = "1";
    public static final String SETTING_TYPE_ID_LENGTH_RANGE_MAX = "250";

    /**
     * Field names of a scheduled task setting used as keys, with this exact capitalisation.
     */
    public static final String SCHEDULED_TASK_SETTING_SETTING_ID = "SettingID";
    public static final String SCHEDULED_TASK_SETTING_NAME = "Name";
    public static final String SCHEDULED_TASK_SETTING_TYPE_ID = "TypeID";
    public static final String SCHEDULED_TASK_SETTING_SCHEDULE = "Schedule";
    public static final String SCHEDULED_TASK_SETTING_PARAMS = "Params";
    public static final String SCHEDULED_TASK_SETTING_ENABLED = "Enabled";
    public static final String SCHEDULED_TASK_SETTING_TARGETIDS = "TargetIDs";

    /**
     * Argument names for the schedule parts; the verifier's messages below name fields with these
     * same spellings, such as HourOfDay.
     */
    public static final String ARG_MINUTE = "Minute";
    public static final String ARG_HOUR = "HourOfDay";
    public static final String ARG_INTEGER = "integer";
    public static final String ARG_RECURRENCE_INTERVAL = "RecurrenceInterval";
    public static final String ARG_DAY_OF_WEEK = "DayOfWeek";
    public static final String ARG_TIMESTAMP = "Timestamp";
    public static final String ARG_BEGIN_DATE = "BeginDate";
    public static final String ARG_END_DATE = "EndDate";
    public static final String ARG_ENABLE_ONCE = "EnableOnce";
    public static final String ARG_ENABLE_WEEKLY = "EnableWeekly";
    public static final String QUERY_KEY_TASK_NAME = "taskName";
    public static final String EXCEPTION_MSG_SETTING_IS_NULL = "ScheduledSetting is null.";
    /**
     * Used when a setting has both modes or neither; the verifier makes these two checks before it
     * reads any other field.
     */
    public static final String EXCEPTION_MSG_SCHEDULE_SETTING_ENABLE_CHOOSE_ONE = "EnableOnce and " +
            "EnableWeekly can only choose one.";
    public static final String EXCEPTION_MSG_SCHEDULE_SETTING_IS_NOT_SETTING = "Please set EnableOnce or " +
            "EnableWeekly.";
    /**
     * UNSUPPORTED is for a RecurrenceInterval that parses but lies outside 1 to 52; INVALID is for
     * one that does not parse at all.
     */
    public static final String EXCEPTION_MSG_INTERVAL_VALUE_UNSUPPORTED = "RecurrenceInterval is invalid.";
    public static final String EXCEPTION_MSG_INTERVAL_VALUE_INVALID = "RecurrenceInterval is not a integer.";
    public static final String EXCEPTION_MSG_BEGIN_DATE_GREATER_THEN_END_DATE = "The BeginDate " +
            "cannot be greater than the EndDate.";
    public static final String EXCEPTION_MSG_ENABLE_ONCE_CANNOT_SETTING_RANGE = "EnableOnce cannot " +
            "setting BeginDate and EndDate";
    public static final String EXCEPTION_MSG_TIMESTAMP_FORMAT_INVALID = "Timestamp format is invalid.";
    public static final String EXCEPTION_MSG_DAY_OF_WEEK_FORMAT_INVALID = "DayOfWeek format is invalid.";
    public static final String EXCEPTION_MSG_BEGIN_DATE_FORMAT_INVALID = "BeginDate format is invalid.";
    public static final String EXCEPTION_MSG_END_DATE_FORMAT_INVALID = "EndDate format is invalid.";
    /**
     * The hour and minute messages cover both unparseable and out-of-range values.
     */
    public static final String EXCEPTION_MSG_HOUR_OF_DAY_FORMAT_INVALID = "HourOfDay format is invalid.";
    public static final String EXCEPTION_MSG_MINUTE_FORMAT_INVALID = "Minute format is invalid.";

    public static final String UPDATE_SCHEDULED_TASK_SETTING_SUCCESS = "ScheduledTaskSettingsController.update" +
            ".success";
    public static final String ENABLE_SCHEDULED_TASK_SETTING_SUCCESS = "ScheduledTaskSettingsController.enable" +
            ".success";
    public static final String DISABLE_SCHEDULED_TASK_SETTING_SUCCESS = "ScheduledTaskSettingsController.disable" +
            ".success";
    /**
     * Template with two %s slots, filled in order with the setting id and then the error text;
     * String.format with "42" and "timeout" gives "...settingId=42, error=timeout.".
     */
    public static final String FAILED_TO_GET_TASK_NEXT_FIRE_TIME = "Failed to get next fire time of task, " +
            "settingId=%s, error=%s.";

    private ScheduledTaskConst() {
        throw new IllegalStateException("Utility class");
    }
}
