package com.velvera.ssm.server.builder;

import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.scheduling.SchedulingUtil;

import java.util.GregorianCalendar;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reschedule all check-jobs.<br>
 * When the job is for hostobject, the method for rescheduling is rescheduleHostJob API of SchedulingUtil.<br>
 * When the job is for serviceobject, the method for rescheduling is rescheduleServiceJob API of SchedulingUtil.<br>
 * 
 * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
 */
public class RescheduleJobBuilder implements ISSMServerBuilder {

  private static Logger logger = LoggerFactory.getLogger(RescheduleJobBuilder.class);

  /**
   * Reschedule all jobs of the monitor item scheduler.
   * 
   * @param aSSMServerContext - The ServerExecutionContext object
   * @throws Exception - The exception occurs when we reschedule jobs of items.
   */
  @Override
  public void build(ServerExecutionContext aSSMServerContext) throws Exception {
    logger.info("build RescheduleJobBuilder");
    // Get all jobs.
    Scheduler aScheduler = aSSMServerContext.getMonitorItemScheduler();
    // Every group of the monitor item scheduler is walked, not only host and service groups; jobs
    // that carry neither item are left as they are.
    for (String groupName : aScheduler.getJobGroupNames()) {
      for (JobKey jobKey : aScheduler.getJobKeys(GroupMatcher.jobGroupEquals(groupName))) {
        reschduleJob(aScheduler, jobKey);
      }
    }
  }

  /**
   * Get the job details by specifying the JobKey and then parse the HostItem or ServiceItem object from JobDataMap.
   * 
   * @param aScheduler - The Scheduler object
   * @param jobKey - The identity of this job
   * @throws SchedulerException - When the Scheduler fails to execute the specified job.
   */
  private void reschduleJob(Scheduler aScheduler, JobKey jobKey) throws SchedulerException {
    // After 24 hours, we will start the scheduledJob.
    GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    // The start time is taken per job, so each job moves to 24 hours from the moment it is
    // reached, not to one shared instant.
    cal.add(GregorianCalendar.HOUR, 24);
    JobDetail jobDetail = aScheduler.getJobDetail(jobKey);
    // The host item is checked first, so a job whose data map holds both items only takes the host
    // path.
    IHostItem hostItem = (IHostItem) jobDetail.getJobDataMap().get(IHostItem.class.getName());
    if (hostItem != null) {
      logger.info("Reschedule of hostJob = {}, desc = {} (Start time:{})", new Object[] { jobDetail.getKey().toString(), hostItem.getObject().getKey(), cal.getTime() });
      SchedulingUtil.rescheduleHostJob(aScheduler, hostItem, cal);
    }
    else {
      IServiceItem serviceItem = (IServiceItem) jobDetail.getJobDataMap().get(IServiceItem.class.getName());
      if (serviceItem != null) {
        logger.info("Reschedule of serviceJob = {}, desc = {} (Start time:{})", new Object[] { jobDetail.getKey().toString(), serviceItem.getObject().getKey(), cal.getTime() });
        SchedulingUtil.rescheduleServiceJob(aScheduler, serviceItem, cal);
      }
    }
  }

}
