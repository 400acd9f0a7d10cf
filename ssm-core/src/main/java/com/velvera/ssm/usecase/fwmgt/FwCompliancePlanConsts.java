/*
 * Collects constants for compliance plans: error message texts, input field names, numeric bounds
 * for schedule values, the accepted day-of-week abbreviations, and message keys or texts for
 * controller results.
 */
package com.velvera.ssm.usecase.fwmgt;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

public class FwCompliancePlanConsts {
    private FwCompliancePlanConsts() {
        // NOP
    }

    // Error Codes
    public static final String PLAN_NAME_IS_DUPLICATED      = "PlanName is duplicated.";

    /**
     * Error texts for plan id, description and name problems; these are message strings, not keys.
     */
    public static final String PLAN_ID_IS_INVALID           = "PlanID is invalid.";
    public static final String DESCRIPTION_IS_INVALID      = "Description is invalid.";
    public static final String PLAN_NAME_IS_INVALID         = "PlanName is invalid.";
    public static final String PLAN_ID_IS_NOT_FOUND         = "PlanID is not found.";

    // Input Field
    public static final String PLAN_NAME        = "PlanName";
    /**
     * Field names as they appear in plan input, including the schedule sub-fields from BeginDate
     * through RecurrenceInterval.
     */
    public static final String DESCRIPTION      = "Description";
    public static final String HOSTS            = "Hosts";
    public static final String HOSTGROUPS       = "HostGroups";
    public static final String UPDATE_SCHEDULE_ENABLED = "UpdateScheduleEnabled";
    public static final String UPDATE_SCHEULDE = "UpdateSchedule";
    public static final String BEGIN_DATE = "BeginDate";
    public static final String ENABLE_WEEKLY = "EnableWeekly";
    public static final String DAY_OF_WEEK = "DayOfWeek";
    public static final String HOUR_OF_DAY = "HourOfDay";
    public static final String MINUTE = "Minute";
    public static final String RECURRENCE_INTERVAL = "RecurrenceInterval";

    /**
     * Lower and upper bounds for the hour of day, 0 to 23, and the minute, 0 to 59.
     */
    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 23;
    public static final int MIN_MINUTE = 0;
    public static final int MAX_MINUTE = 59;
    /**
     * Bounds for the recurrence interval, 1 to 52.
     */
    public static final int MIN_RECURRENCE_INTERVAL = 1;
    public static final int MAX_RECURRENCE_INTERVAL = 52;
    /**
     * Upper-case three-letter day codes in an unmodifiable set, so a lookup of "mon" does not
     * match and any add or remove throws UnsupportedOperationException.
     */
    public static final Set<String> DAY_OF_WEEK_FORMAT = Collections.unmodifiableSet(
            Sets.newHashSet("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"));

    /**
     * Display labels for the two kinds of target a plan can select.
     */
    public static final String HOST = "Host";
    public static final String HOST_GROUP = "Host group";

    /**
     * These values are named after the controller and its action, unlike the plain-text message
     * for an unknown plan id below.
     */
    public static final String UPDATE_COMPLIANCE_PLAN_SUCCESS = "FwCompliancePlanController.update.success";

    public static final String DELETE_COMPLIANCE_PLAN_SUCCESS = "FwCompliancePlanController.delete.success";

    public static final String COMPLIANCE_PLAN_ID_NOT_FOUND = "Resource not found (Unknown PlanID).";

    public static final String GET_PLAN_NOT_FOUND = "FwCompliancePlanController.get.planIdNotFound";
}
