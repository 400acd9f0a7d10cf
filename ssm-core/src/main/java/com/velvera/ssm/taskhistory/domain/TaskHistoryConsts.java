/*
 * Shared constants for task history: the placeholder id and name for a task with no target, and
 * the string keys used in query-condition maps.
 */
package com.velvera.ssm.taskhistory.domain;

public class TaskHistoryConsts {
    private TaskHistoryConsts() {}

     // The id and name of the task no target object
    public static final int NO_TARGET_ID = -1;
    /**
     * String form of NO_TARGET_ID; the two must stay in step.
     */
    public static final String NO_TARGET_ID_STR = "-1";
    public static final String NO_TARGET_NAME = "";

    ///
    /// Key names for task history query conditions
    ///
    public static final String QUERY_START_TIME 			= "startTime";
    /**
     * QUERY_START_TIME is also passed to root.get as the view attribute for the time range, so it
     * must match that attribute's name.
     */
    public static final String QUERY_END_TIME 			    = "endTime";
    public static final String QUERY_TASK_STATUS		    = "taskStatus";
    public static final String QUERY_SUBMIT_BY			    = "submittedBy";
    public static final String QUERY_TASK_NAME			    = "taskName";
    public static final String QUERY_TASK_ID			    = "taskId";
    public static final String QUERY_TARGET_RESOURCE	    = "targetResources";
    public static final String QUERY_TARGET_NAME			= "targetNames";
    public static final String QUERY_SOURCE				    = "source";
    public static final String QUERY_LATEST_TARGET_NAME	    = "latestTargetNames";
}
