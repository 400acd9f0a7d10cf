/*
 * Reads every stored scheduled-task setting and hands each one to the TaskScheduler. execute
 * ignores its input and output objects. It fetches the settings from the repository in one query,
 * logs how many it got, then schedules them one at a time. A setting that fails to schedule is
 * logged and skipped, and the remaining settings are still scheduled.
 */
package com.velvera.ssm.usecase.initscheduletaskjob.impl;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledTaskSetting;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.tasks.scheduler.ScheduledTaskSettingRepository;
import com.velvera.ssm.usecase.initscheduletaskjob.InitScheduleTaskJobInput;
import com.velvera.ssm.usecase.initscheduletaskjob.InitScheduleTaskJobInteractor;
import com.velvera.ssm.usecase.initscheduletaskjob.InitScheduleTaskJobOutput;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitScheduleTaskJobInteractorImpl implements InitScheduleTaskJobInteractor {

    private static Logger logger = LoggerFactory.getLogger(InitScheduleTaskJobInteractorImpl.class);

    private static final long serialVersionUID = 1L;

    private final ScheduledTaskSettingRepository scheduledTaskSettingRepository;
    private final TaskScheduler taskScheduler;

    public InitScheduleTaskJobInteractorImpl(
            final ScheduledTaskSettingRepository scheduledTaskSettingRepository,
            final TaskScheduler taskScheduler) {
        this.scheduledTaskSettingRepository = scheduledTaskSettingRepository;
        this.taskScheduler = taskScheduler;
    }

    @Override
    public void execute(InitScheduleTaskJobInput input, InitScheduleTaskJobOutput output) {

        // Nothing is set on this QueryRequest here, and only the content list of the findAll
        // result is used.
        final QueryRequest queryRequest = new QueryRequest();
        final List<ScheduledTaskSetting> scheduledTaskSettingList = scheduledTaskSettingRepository
                .findAll(queryRequest).getContent();
        logger.debug("total scheduled task setting: {}", scheduledTaskSettingList.size());

        // Each setting is scheduled inside its own try, so a TaskSchedulerException for one
        // setting does not stop the others. Exceptions of other types are not caught and end the
        // loop.
        scheduledTaskSettingList.forEach(setting -> {
            try {
                this.taskScheduler.schedule(setting);
            } catch (TaskSchedulerException e) {
                // Logs the value of Errors.getRootMessage(e) together with the exception itself,
                // so the stack trace is kept.
                logger.error("Fail to schedule task: {}", Errors.getRootMessage(e), e);
            }
        });
    }

}
