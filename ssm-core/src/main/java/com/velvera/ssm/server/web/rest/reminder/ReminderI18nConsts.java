package com.velvera.ssm.server.web.rest.reminder;

/**
 * Helper to store the constants for mapping between resource bundle key and reminder
 * related messages.
 */
public class ReminderI18nConsts {

    private ReminderI18nConsts() {

    }

    public static final String REMINDERCONTROLLER_DELETE_SUCCESS
            = "ReminderController.delete.success";

    public static final String REMINDERCONTROLLER_CREATE_SUCCESS
            =   "ReminderController.create.success";
}
