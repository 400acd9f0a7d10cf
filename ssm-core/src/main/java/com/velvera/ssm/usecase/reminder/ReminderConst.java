/*
 * Holds message texts and field names for the reminder use cases; the private constructor keeps
 * the class from being instantiated.
 */
package com.velvera.ssm.usecase.reminder;

public class ReminderConst {

   private ReminderConst() {
      // nothing to do
   }

   public static final String REMINDER_ID_NOT_FOUND = "Resource not found (Unknown ReminderID).";
   /**
    * This template has a single %s placeholder, so formatting it needs exactly one argument.
    */
   public static final String DELETE_REMINDER_SUCCESS = "Reminder %s was deleted successfully.";

   // Field
   public static final String REMINDER_SEVERITY = "Severity";
   /**
    * These field names are the labels used for the reminder's fields.
    */
   public static final String REMINDER_TYPE = "ReminderType";
   public static final String REMINDER_DATA = "ReminderData";
   public static final String REMINDER_TARGET_ROLE = "TargetRole";
   public static final String REMINDER_TARGET_USER = "TargetUser";
}
