/*
 * Lists the reminder kinds: server address changes, firmware compliance check results, firmware
 * update states, first-time discovery and password-change notices.
 */
package com.velvera.ssm.domain.reminders;

public enum ReminderType {
    SERVER_ADDRESS_CHANGED,
    FW_COMPLIANCE_CHECKED_OK,
    FW_COMPLIANCE_CHECKED_WARNING,
    FW_COMPLIANCE_CHECKED_FAIL,
    FIRST_TIME_DISCOVERY,
    PASSWORD_CHANGED_NOTICE,
    FW_COMPLIANCE_UPDATE_STATE_START,
    FW_COMPLIANCE_UPDATE_STATE_CANCEL,
    FW_COMPLIANCE_UPDATE_STATE_FAIL,
    FW_COMPLIANCE_UPDATE_STATE_DONE;

    /**
     * Looks a constant up by its exact, case-sensitive name and returns null when nothing matches,
     * where the built-in valueOf would throw; a null argument also gives null, since equals with
     * null is false.
     */
    public static ReminderType toReminderType(String reminderType) {
        ReminderType[] types = ReminderType.values();
        ReminderType type = null;
        for(ReminderType t : types) {
            if(t.toString().equals(reminderType)) {
                type = t;
                break;
            }
        }
        return type;
    }
}
