/*
 * A Quartz job that runs one initialization pass of passive check subscriptions. It takes a
 * PassiveCheckController from the job's data map and calls its init method, so whoever schedules
 * the job must store the controller under the controller class's fully qualified name.
 */
package com.velvera.ssm.server.passivecheck.job;

import com.velvera.ssm.common.quartz.AbstractInterruptedJob;
import com.velvera.ssm.server.passivecheck.PassiveCheckController;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitSubscriptionJob extends AbstractInterruptedJob {

    private static Logger logger = LoggerFactory.getLogger(InitSubscriptionJob.class);
    private static final String mJobName = InitSubscriptionJob.class.getName();

    @Override
    protected void executeImpl(JobExecutionContext context) throws JobExecutionException {
        try {
            logger.info("[Start]Init passive check subscriptions.");
            JobDetail jobDetail = context.getJobDetail();
            JobDataMap dataMap = jobDetail.getJobDataMap();
            // If the entry is missing, get returns null and init throws; if the entry has the
            // wrong type, the cast throws; both cases go to the catch below.
            PassiveCheckController controller = (PassiveCheckController) dataMap.get(PassiveCheckController.class.getName());
            controller.init();
        } catch (Throwable e) {
            logger.error("[{} job] exception:", mJobName, e);
            throw new JobExecutionException(e);
        } finally {
            logger.info("[End]Init passive check subscription");
        }
    }

}
