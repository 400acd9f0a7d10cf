/*
 * Applies a new firmware notification setting by replacing the trigger of the scheduled compliance
 * check job. The log content is parsed with Gson into a FwNotificationSetting, a recurrence
 * trigger is built from its auto-sync interval, and the scheduler swaps it in for the trigger
 * keyed "trigger_for_" plus the job's display name.
 */
package com.velvera.ssm.server.changelog;

import com.google.gson.Gson;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.repository.fwmgt.vo.FwNotificationSetting;
import com.velvera.ssm.server.scheduling.JobEnum;

import java.util.Objects;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see ChangeLogEventHandler
 * @see JobEnum#SCHEDULED_CHECK_FWCOMPLIANCE
 */
public class UpdateFwSettingEventHandler implements ChangeLogEventHandler {

    private static Logger logger = LoggerFactory.getLogger(
            UpdateFwSettingEventHandler.class
    );

    private final Scheduler scheduler;

    /**
     * One Gson instance per handler is reused for every change log.
     */
    private Gson gson = new Gson();

    public UpdateFwSettingEventHandler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(ChangeLogBean bean) {

        logger.info("Receive UpdateFwNotificationSetting event. content: {}",
                bean.getContent());

        try {

            FwNotificationSetting newSetting = gson.fromJson(
                    bean.getContent(), FwNotificationSetting.class);

            String errorMsg =
                    "Invalid json format : " + bean.getContent();

            // Gson yields null for null or empty content, and this check then throws a
            // NullPointerException carrying the raw content; the catch below handles only
            // SchedulerException.
            Objects.requireNonNull(newSetting, errorMsg);

            // A TriggerKey built from a name alone uses Quartz's default group, so the existing
            // trigger must have been registered under that group with this name.
            TriggerKey triggerKey = new TriggerKey("trigger_for_" +
                    JobEnum.SCHEDULED_CHECK_FWCOMPLIANCE.getDisplayName());

            Trigger newTrigger = JobEnum.SCHEDULED_CHECK_FWCOMPLIANCE
                    .newRecurrenceTrigger(newSetting.getAutoSyncInterval(),
                            false);

            this.scheduler.rescheduleJob(triggerKey, newTrigger);

            logger.info("Reschedule job for ScheduledCheckFwComplianceJob, " +
                            "interval: {}, triggerKey: {}, newTrigger: {}",
                    newSetting.getAutoSyncInterval(), triggerKey, newTrigger);

        } catch (SchedulerException ex) {

            // A scheduler failure is logged with this class's simple name and not rethrown.
            logger.warn("Failed to reschedule job: {}.",
                    UpdateFwSettingEventHandler.class.getSimpleName(), ex);
        }

    }

}
