package com.velvera.ssm.server.builder;

import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.scheduling.CheckServiceJob;
import com.velvera.ssm.server.scheduling.CheckServiceJobListener;
import com.velvera.ssm.server.scheduling.SchedulingUtil;
import com.velvera.ssm.server.util.JobDetailCreator;

import java.util.GregorianCalendar;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.JobListener;
import org.quartz.ListenerManager;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Run the jobs for serviceitems.
 * 
 * @see com.velvera.ssm.server.builder.ISSMServerBuilder#build(com.velvera.ssm.server.ServerExecutionContext)
 *
 */
public class ServiceJobBuilder implements ISSMServerBuilder {

  private static Logger logger = LoggerFactory.getLogger(ServiceJobBuilder.class);

  /**
   * Kept as a field so addServiceJob can use it. It is overwritten on every build.
   */
  private int mServerInterCheckDelay = 0;

  /**
   * Schedule the jobs.
   * 
   * @param aSSMServerContext - The ServerExecutionContext object
   * @throws SchedulerException - When the execution of a Job fails.
   */
  @Override
  public void build(ServerExecutionContext aSSMServerContext) throws SchedulerException {
    logger.info("build ServiceJobBuilder");
    Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
    Scheduler aSchedule = aSSMServerContext.getMonitorItemScheduler();
    IMonitorItemContext aMonitorItemContext = aSSMServerContext.getMonitorItemContext();
    // Get the value of intercheck delay.
    mServerInterCheckDelay = aSSMServerContext.getServerInterCheckDelay();
    // Get the smart server factor.
    int serverInterleaveFactor = aSSMServerContext.getServerInterleaveFactor();
    scheduleJobs(aSchedule, aMonitorItemContext, serverInterleaveFactor);
  }

  /**
   * Create jobdetails and then use JobListener to listen them to do scheduling.
   * 
   * @param aScheduler - The Scheduler object
   * @param aMonitorItemContext - The MonitorItemContext object which contains all information of ItemStates.
   * @param aServerInterleaveFactor - The leveling factor for those serviceItems which are not system_info commands
   * @throws SchedulerException - When the Scheduler fails to schedule a service job.
   */
  private void scheduleJobs(Scheduler aScheduler, IMonitorItemContext aMonitorItemContext, int aServerInterleaveFactor) throws SchedulerException {
    // Create two different kinds of JobDetails for two different kinds of commands: one is System Information；the other is general commands.
    List<JobDetail> jobDetails_nonSysteminfo = JobDetailCreator.createCheckNonSystemInfoServiceJobDetail(aMonitorItemContext, CheckServiceJob.class);
    List<JobDetail> jobDetails_systeminfo = JobDetailCreator.createCheckSystemInfoServiceJobDetail(aMonitorItemContext, CheckServiceJob.class);
    JobListener jobListener = new CheckServiceJobListener();
    ListenerManager listenerManager = aScheduler.getListenerManager();
    // The listener only sees jobs in SERVICE_JOB_GROUP; service jobs placed in another group are
    // not tracked by it.
    listenerManager.addJobListener(jobListener, GroupMatcher.groupEquals("SERVICE_JOB_GROUP"));

    // One calendar is shared and moved forward by the intercheck delay for each job, so start
    // times add up. With a 100 ms delay and 3 system info jobs, those start at now+100, +200 and
    // +300 ms. The extra second puts the first general job at +1400 ms.
    GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    // Start two kinds of jobs by SimpleScheduling or SmartScheduling. (1.system information; 2.general commands)
    // First, start system information jobs periodically.
    doSimpleScheduling(aScheduler, jobDetails_systeminfo, cal);
    // Then, start general commands jobs periodically.
    cal.add(GregorianCalendar.SECOND, 1);
    // A factor of 0 keeps the list order; any other value interleaves the jobs.
    if (0 == aServerInterleaveFactor) {
      doSimpleScheduling(aScheduler, jobDetails_nonSysteminfo, cal);
    }
    else {
      doSmartScheduling(aScheduler, jobDetails_nonSysteminfo, aServerInterleaveFactor, cal);
    }
  }

  /**
   * Schedule every Jobdetail.
   * 
   * @param aScheduler - The Scheduler object
   * @param jobDetails - A list contains all JobDetails
   * @param cal - The starttime we set for the specified JobDetail
   * @throws SchedulerException - When the Scheduler fails to schedule a service job.
   */
  private void doSimpleScheduling(Scheduler aScheduler, List<JobDetail> jobDetails, GregorianCalendar cal) throws SchedulerException {
    for (JobDetail detail : jobDetails) {
      // After interCheck Delay, we will start the scheduledJob
      addServiceJob(aScheduler, detail, cal);
    }
  }

  /**
   * Schedule all JobDetails interleaved according to a smart level factor.
   * 
   * @param aScheduler - The Scheduler object
   * @param jobDetails - A list contains all JobDetails
   * @param aServerInterleaveFactor - The leveling factor
   * @param cal - The starttime we set for the specified JobDetail
   * @throws SchedulerException - When the Scheduler fails to schedule a service job.
   */
  private void doSmartScheduling(Scheduler aScheduler, List<JobDetail> jobDetails, int aServerInterleaveFactor, GregorianCalendar cal) throws SchedulerException {
    // With 10 jobs and factor 3, segmentSize is ceil(10/3.0) = 4. A negative factor skips the
    // outer loop, so no job is scheduled.
    int segmentSize = (int) Math.ceil(jobDetails.size() / (double) aServerInterleaveFactor);
    logger.info("Segment ({}) = Service Count ({}) / Interleave factor ({})", new Object[] { segmentSize, jobDetails.size(), aServerInterleaveFactor });
    // Schedule the jobs of serviceitems interleaved by smart-leveling.
    for (int j = 0; j < aServerInterleaveFactor; j++) {
      for (int i = 0; i < segmentSize; i++) {
        // Stride order for 10 jobs and factor 3: 0,3,6,9 then 1,4,7 then 2,5,8. Indices 10 and 11
        // fall past the end and are skipped by the check below, so each job is added exactly once.
        int index = j + i * aServerInterleaveFactor;
        logger.trace("index = {} ", index);
        if (index < jobDetails.size()) {
          JobDetail detail = jobDetails.get(index);
          addServiceJob(aScheduler, detail, cal);
        }
      }
    }
  }

  /**
   * Read the IServiceItem object from the JobDataMap of the JobDetail and schedule it after the intercheck delay.
   * 
   * @param aScheduler - The Scheduler object
   * @param aJobDetail - The JobDetail object
   * @param aCal - The starttime we set for this JobDetail
   * @throws SchedulerException - When the Scheduler fails to schedule a service job.
   */
  private void addServiceJob(Scheduler aScheduler, JobDetail aJobDetail, GregorianCalendar aCal) throws SchedulerException {

    // Every JobDetail must carry an IServiceItem; a missing one throws at the log call. The shared
    // calendar is moved forward by the delay before use, so even the first job starts one delay
    // after the given time.
    IServiceItem serviceItem = (IServiceItem) aJobDetail.getJobDataMap().get(IServiceItem.class.getName());
    // after interCheck Delay, we will start the scheduledJob
    aCal.add(GregorianCalendar.MILLISECOND, mServerInterCheckDelay);
    logger.info("The name of serviceJob = {}, desc = {} (Start time:{})",
        new Object[] { aJobDetail.getKey().toString(), serviceItem.getObject().getKey(), aCal.getTime() });
    SchedulingUtil.addServiceJob(aScheduler, serviceItem, aCal);
  }
}
