package com.velvera.ssm.redfish.task;

import com.intel.podm.common.types.TaskState;

import java.util.List;
import java.util.Optional;

/**
 * A task the BMC runs (a firmware update, a secure erase, a setting change...).
 */
public interface Task {
    String getId();

    String getName();

    TaskState getTaskState();

    String getTaskStatus();

    /**
     * Percent complete, 0 when the BMC does not tell.
     */
    int getPercentage();

    Optional<String> getStartTime();

    /**
     * Present once the task has ended, however it ended.
     */
    Optional<String> getEndTime();

    List<Message> getMessages();
}
