/*
 * Turns a firmware compliance check change log into a job-data entry on the queue kept by the
 * runtime compliance check job. handle looks up that job's detail in the scheduler, takes the
 * queue from its job data map, parses the log content as a CheckFwComplianceParameter, and adds a
 * CheckFwComplianceJobData carrying the check type and one plan task built from the log's object
 * id and the parsed plan name and task id. The job is not triggered here, and the lookup relies on
 * the job being registered under the expected key.
 */
package com.velvera.ssm.server.changelog;

import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.common.schedule.CheckFwComplianceParameter;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.domain.fwmgt.PlanTaskInfo;
import com.velvera.ssm.server.fwmgt.CheckFwComplianceJobData;
import com.velvera.ssm.server.fwmgt.CheckFwComplianceJobQueue;
import com.velvera.ssm.server.scheduling.JobEnum;

import java.util.Objects;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see ChangeLogEventHandler
 * @see JobEnum#RUNTIME_CHECK_FWCOMPLIANCE
 */
public class CheckFwComplianceEventHandler implements ChangeLogEventHandler {

    private static Logger logger = LoggerFactory.getLogger(
            CheckFwComplianceEventHandler.class
    );

    private final Scheduler scheduler;

    public CheckFwComplianceEventHandler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(ChangeLogBean bean) {
        logger.info("Receive CheckFwCompliance event plan id: {}, content: {}",
                bean.getObjectId(), bean.getContent());

        try {

            // The key must match the registered runtime compliance job: the name is "ssmserver_"
            // followed by the JobEnum display name, in group MANAGE_JOB_GROUP.
            JobDetail jobDetail = this.scheduler.getJobDetail(
                    new JobKey(
                            "ssmserver_"
                                    + JobEnum.RUNTIME_CHECK_FWCOMPLIANCE
                                    .getDisplayName(),
                            "MANAGE_JOB_GROUP"));

            // The queue lives in the job data map under the fully qualified class name of
            // CheckFwComplianceJobQueue.
            CheckFwComplianceJobQueue queue =
                    (CheckFwComplianceJobQueue) jobDetail.getJobDataMap()
                            .get(CheckFwComplianceJobQueue.class.getName());

            CheckFwComplianceParameter paraObject =
                    JsonUtil.fromJson(bean.getContent(),
                            CheckFwComplianceParameter.class);

            String errorMsg =
                    "Invalid json format : " + bean.getContent();

            // When parsing yields null, this throws a NullPointerException whose message carries
            // the raw content; only SchedulerException is caught below, so that exception reaches
            // the caller.
            Objects.requireNonNull(paraObject, errorMsg);

            CheckFwComplianceJobData jobData =
                    new CheckFwComplianceJobData(paraObject.getCheckType());

            PlanTaskInfo planTaskInfo =
                    createPlanTaskInfo(bean.getObjectId(), paraObject);

            jobData.addPlainTaskInfo(planTaskInfo);

            queue.add(jobData);

        }
        catch (SchedulerException e) {

            // A failed job lookup is logged and swallowed, and nothing is queued.
            logger.warn("Failed to get job detail for job '{}'",
                    JobEnum.RUNTIME_CHECK_FWCOMPLIANCE.getDisplayName(), e);
        }

    }

    private PlanTaskInfo createPlanTaskInfo(
            int planId, CheckFwComplianceParameter paraObject) {

        PlanTaskInfo planTaskInfo = new PlanTaskInfo();
        // The change log's object id is the plan id, stored as its decimal string: 42 becomes
        // "42".
        planTaskInfo.setPlanId(String.valueOf(planId));
        planTaskInfo.setPlanName(paraObject.getPlanName());
        planTaskInfo.setTaskId(paraObject.getTaskId());

        return planTaskInfo;

    }

}
