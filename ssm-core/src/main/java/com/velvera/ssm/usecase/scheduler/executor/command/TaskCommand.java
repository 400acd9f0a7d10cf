package com.velvera.ssm.usecase.scheduler.executor.command;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;

/**
 * The interface of task execution command. All the object's implementation,
 * for getting called by task scheduler, will be executed by this interface.
 */
public interface TaskCommand {
    /**
     * Task scheduler executed the command with task setting.
     * 
     * @param setting a Task setting.
     *                {@link com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting}
     */
    void execute(ScheduledTaskSetting setting);
}
