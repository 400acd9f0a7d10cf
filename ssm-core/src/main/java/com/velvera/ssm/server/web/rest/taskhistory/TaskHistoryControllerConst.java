/*
 * Holds five string constants for request field labels, which are capitalized unlike the
 * controller's query keys. The private constructor keeps the class from being instantiated.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

/**
 * Field names of the task history request.
 */
public final class TaskHistoryControllerConst {

  public static final String FIELD_START_TIME = "StartTime";
  public static final String FIELD_END_TIME = "EndTime";
  public static final String FIELD_TASK_ID = "TaskID";
  public static final String FIELD_TASK_STATUS = "TaskStatus";
  public static final String FIELD_TARGET_RESOURCES = "TargetResources";

  private TaskHistoryControllerConst() {}

}
