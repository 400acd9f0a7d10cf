package com.velvera.ssm.server.builder;

import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.scheduling.RescheduleMisfiredJob;

import java.util.GregorianCalendar;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Reschedule the misfired job to do.<br>
 * 
 * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
 * @see com.velvera.ssm.server.scheduling.RescheduleMisfiredJob#execute(org.quartz.JobExecutionContext)
 * 
 */
public class RescheduleMisfiredJobBuilder implements ISSMServerBuilder {

  private static Logger logger = LoggerFactory.getLogger(RescheduleMisfiredJobBuilder.class);

  /**
   * Schedule the MisfireMonitorJob on the core job scheduler.
   * 
   * @param aSSMServerContext - The ServerExecutionContext object
   * @throws SchedulerException - When the Scheduler fails to execute the job of MisfireMonitorJob.
   */
  @Override
  public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {
    logger.info("build MisfireMonitorJobBuilder");
    Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
    Scheduler coreJobScheduler = aSSMServerContext.getScheduler();
    Scheduler monitorItemScheduler = aSSMServerContext.getMonitorItemScheduler();
    ServerModelContextAdapter adapter = aSSMServerContext.getServerModelContextAdapter();
    String instanceName = aSSMServerContext.getInitInstance().getInstanceName();
    // The adapter is set on the context by ReadConfigBuilder; if this runs before that, the
    // adapter is null and scheduleJobs throws.
    scheduleJobs(coreJobScheduler, monitorItemScheduler, adapter, instanceName);
  }

  /**
   * Reschedule the misfired job to do.
   * 
   * @param aCoreJobScheduler - The CoreJobScheduler object
   * @param aMonitorItemScheduler - The MonitorItemScheduler object
   * @param aAdapter - The ServerModelContextAdapter object
   * @param aInstanceName - The name of instance
   * @throws SchedulerException - When the Scheduler fails to execute the job of MisfireMonitorJob.
   */
  private void scheduleJobs(Scheduler aCoreJobScheduler, Scheduler aMonitorItemScheduler, ServerModelContextAdapter aAdapter, String aInstanceName) throws SchedulerException {
    // Job for rescheduling the misfired job.
    JobDetail jobDetail = JobBuilder.newJob(RescheduleMisfiredJob.class).withIdentity("ssmserver_MisfireMonitorJob", "MANAGE_JOB_GROUP").build();
    // The job runs on the core scheduler but gets the monitor item scheduler through its data map,
    // since that is the one holding the check jobs.
    jobDetail.getJobDataMap().put("monitored_item_scheduler", aMonitorItemScheduler);
    // Get the period of scheduling job.
    int interval = aAdapter.getInstance(aInstanceName).getJobMonitoringInterval();
    GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    cal.add(GregorianCalendar.SECOND, interval);
    // Post-condition: we want to check the job periodically.
    SimpleTrigger trigger = TriggerBuilder.newTrigger().withIdentity("trigger_for_MisfireMonitorJob").startAt(cal.getTime())
        .withPriority(20).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(interval).repeatForever())
        .build();
    // after core job scheduler build, it's ready to run
    aCoreJobScheduler.scheduleJob(jobDetail, trigger);
  }

}
