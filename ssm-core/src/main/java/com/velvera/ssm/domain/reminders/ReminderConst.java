/*
 * Holds the persistent-object field names used to query reminders by id, target user or target
 * role; the private constructor stops instances being made.
 */
package com.velvera.ssm.domain.reminders;

public class ReminderConst {
    public static final String PO_FIELD_REMINDER_ID = "reminderId";
    public static final String PO_FIELD_TARGET_USER = "targetUser";
    public static final String PO_FIELD_TARGET_ROLE = "targetRole";

    private ReminderConst() {

    }
}
