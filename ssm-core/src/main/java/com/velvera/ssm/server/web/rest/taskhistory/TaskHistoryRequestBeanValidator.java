/*
 * Checks a task-history query and throws at the first problem found: a time range with only one
 * end, a non-numeric task ID, an unknown task status, or too many target resources. Each exception
 * carries the names of the request fields at fault.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.util.Arrays;

public class TaskHistoryRequestBeanValidator {
    /**
     * Inclusive limit: exactly 30 target resources pass and 31 fail.
     */
    private static final int MAX_TARGETS_AMOUNT = 30;
    private static final String MAX_TARGETS_AMOUNT_STR = String.valueOf(MAX_TARGETS_AMOUNT);

    private TaskHistoryRequestBeanValidator() {

    }

    public static void validate(TaskHistoryRequestBean taskHistoryRequestBean)
        throws InvalidArgsException, InvalidFormatException, TooManyTargetResourcesException
    {

        // Start and end time must be both set or both absent, and the error names whichever one is
        // missing.
        if (taskHistoryRequestBean.getStartTime() != null && taskHistoryRequestBean.getEndTime() == null) {
            throw new InvalidArgsException(Arrays.asList("EndTime"));
        }

        if (taskHistoryRequestBean.getStartTime() == null && taskHistoryRequestBean.getEndTime() != null) {
            throw new InvalidArgsException(Arrays.asList("StartTime"));
        }

        if (taskHistoryRequestBean.getTaskId() != null && !Converter.isNumber(taskHistoryRequestBean.getTaskId())) {
            throw new InvalidFormatException(Arrays.asList("TaskID"));
        }

        if (taskHistoryRequestBean.getTaskStatus() != null) {
            try {
                // Called only to see whether parsing succeeds; the parsed status is thrown away.
                StatusFutureTask.TaskStatus.toTaskStatus(taskHistoryRequestBean.getTaskStatus());
            }
            catch (IllegalArgumentException e) {
                throw new InvalidFormatException(Arrays.asList("TaskStatus"));
            }
        }

        if (taskHistoryRequestBean.getTargetResources() != null
            && taskHistoryRequestBean.getTargetResources().size() > MAX_TARGETS_AMOUNT)
        {
            // The limit goes in as text because exception arguments are a list of strings.
            throw new TooManyTargetResourcesException(Arrays.asList("TargetResources", MAX_TARGETS_AMOUNT_STR));
        }

    }

}
