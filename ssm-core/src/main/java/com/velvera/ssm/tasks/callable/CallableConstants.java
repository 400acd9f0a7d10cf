/*
 * Holds fixed message texts for callable tasks and cannot be instantiated; TIMEOUT_MESSAGE is a
 * format string whose %d takes the timeout in seconds.
 */
package com.velvera.ssm.tasks.callable;

public class CallableConstants {

	public static final String TIMEOUT_MESSAGE = "The task was not completed within %d second(s).";
	public static final String TASK_ID_NOT_FOUND_MSG = "The task ID is not found in the TaskMonitor resource.";
	public static final String LOCATION_NOT_FOUND_MSG = "The location uri is not found in the response header.";

    private CallableConstants() {
        // avoid call;
    }
}
