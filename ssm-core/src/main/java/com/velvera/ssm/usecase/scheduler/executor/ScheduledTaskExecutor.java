/*
 * Quartz job body that runs one scheduled task. It reads the task setting and the command factory
 * from the job's data map, asks the factory for the command that matches the setting's type ID,
 * and runs that command with the setting. If the type ID is unknown or unsupported, it logs a
 * warning and the job ends normally instead of throwing.
 */
package com.velvera.ssm.usecase.scheduler.executor;

import com.velvera.ssm.common.quartz.AbstractInterruptedJob;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.repository.tasks.scheduler.UnSupportTypeException;
import com.velvera.ssm.usecase.scheduler.executor.command.TaskCommand;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduledTaskExecutor extends AbstractInterruptedJob {
    private static Logger logger = LoggerFactory.getLogger(ScheduledTaskExecutor.class);
    private static final String JOB_NAME = ScheduledTaskExecutor.class.getName();

    public ScheduledTaskExecutor() {
        super();
    }

    @Override
    protected void executeImpl(JobExecutionContext context) throws JobExecutionException {
        JobDetail jobDetail = context.getJobDetail();
        JobDataMap dataMap = jobDetail.getJobDataMap();
        // The data map keys are the class names, the same keys that TaskSchedulerImpl.genJob uses
        // when it stores these two objects.
        ScheduledTaskSetting setting = (ScheduledTaskSetting) dataMap.get(ScheduledTaskSetting.class.getName());
        TaskCommandFactory cmdFactory = (TaskCommandFactory) dataMap.get(TaskCommandFactory.class.getName());
        try {
            TaskCommand command = cmdFactory.createCommand(setting.getTypeId());
            command.execute(setting);
        } catch (UnknownTypeIDException | UnSupportTypeException ex) {
            // The warning names this job class and includes the exception. No
            // JobExecutionException is raised.
            logger.warn("[{}] Cannot find the type ID.", JOB_NAME, ex);
        }
    }
}
