/*
 * Quartz job that runs one service check. execute reads the IServiceItem from the job data map,
 * records timing data and puts the host id into the logging MDC. It then runs the check through
 * JobExecutor and stores the resulting plugin state in the job data map under the IPluginState
 * class name, where CheckServiceJobListener reads it. interrupt sets a volatile flag and
 * interrupts the running thread. An interrupted run, or one rejected by an executor, stores no
 * result.
 */
package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.measure.MeasureTool;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.monitor.IServiceItem;

import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.util.Assert;

/**
 * The quartz job executed by scheduler for each {@link IServiceItem}
 */
public class CheckServiceJob implements InterruptableJob {

	private static Logger logger = LoggerFactory.getLogger(CheckServiceJob.class);
	private static final String mJobName = CheckServiceJob.class.getName();

	/** Did we attempt to throttle this job? */
	private volatile boolean mIsJobInterrupted = false;
	/**
	 * This is the thread running execute, captured at its start so that interrupt can reach it
	 * from another thread; it is null until execute begins.
	 */
	private volatile Thread mThisThread;

	public void interrupt() throws UnableToInterruptJobException {
		mIsJobInterrupted = true;

		if (mThisThread != null) {
			logger.trace("Interrupt [{} job]: {}", mJobName, mThisThread);
			mThisThread.interrupt();
		}
	}

	private static class ServiceJobMeasureInfo extends JobMeasurInfo {

		private String hostName;

		private String service;

		public String getHostName() {
			return hostName;
		}

		public void setHostName(String hostName) {
			this.hostName = hostName;
		}

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}
	}
	
	public void execute(JobExecutionContext context)
			throws JobExecutionException {

		// Set job thread variables and data-map.
		//----------------------------------------
		mThisThread = Thread.currentThread();
		
		// This start time later becomes the reply's start date and the base of the measured
		// execution time.
		long init = System.currentTimeMillis();
				
		ServiceJobMeasureInfo measureInfo = new ServiceJobMeasureInfo();
		
		logger.debug("Execute [{} job] start...Current time = {}", mJobName, new Date());

		// Pre-define reply object
		IPluginState reply = PluginFactory.createStatusInstance();

		// Obtain quartz job-data-map.
		//----------------------------
		JobDetail jobDetail = context.getJobDetail();
		
		String jobKey = null;
		IServiceObject serviceObj = null;

		try {
			
			// If interrupt arrived before the work began, the job returns here, and finally sees
			// the same flag, so nothing is stored.
			if (mIsJobInterrupted) {
				logger.debug("[{} job] is interrupted.", mJobName, mThisThread);
				return;
			}
			
			final JobDataMap dataMap = jobDetail.getJobDataMap();

			final IServiceItem serviceItem = (IServiceItem) dataMap
					.get(IServiceItem.class.getName());

			serviceObj = serviceItem.getObject();
			jobKey = serviceObj.getKey();
			
			Date lastCheck = serviceItem.getCurrentState().getLastCheck();
			
			Integer checkInterval = serviceObj.getCheckInterval();
			
			// A null item or object has already thrown at the dereferences above. The Throwable
			// branch turns that into a JobExecutionException, before the asserts below are
			// reached.
			measureInfo.computeExpired(lastCheck, checkInterval);
			
			measureInfo.setHostName(serviceObj.getHostName());
			measureInfo.setService(serviceObj.getServiceDescription());
			
			Assert.notNull(serviceItem,
					"serviceItem should not be null");

			Assert.notNull(serviceObj,
					"serviceObject in IServiceItem should not be null");
			
			// Setup thread name and key for logger
			String hostid = MDCHostIDConverter.convert(serviceObj.getHost());
			// MDC is thread-local and is cleared in finally, so a pooled Quartz thread does not
			// carry this hostId into its next job.
			MDC.put("hostId", hostid);
			
			final JobExecutor jobExec = new JobExecutor(serviceItem);
			reply = jobExec.exec();

		} catch(RejectedExecutionException e){
			// A rejected execution is handled like an interruption: finally skips storing a reply,
			// and the job ends without an error.
			mIsJobInterrupted = true;
			logger.warn("exception: ",e);
			logger.debug("[{} job] did not complete.", jobKey);
			return;
		}	catch (Throwable cause) {
			
			// On any other failure, the reply is marked UNKNOWN with the cause's message and the
			// cause is rethrown. finally still stores that reply first, unless the job was
			// interrupted; in that case its return discards the exception.
			logger.error("[{} job] exception:", jobKey, cause);

			reply.setExitCode(ExitCodeEnum.UNKNOWN);
			reply.setSummary(cause.getMessage());
			reply.setEndDate();

			throw new JobExecutionException(cause);
		} finally {
			MDC.clear();
			if (mIsJobInterrupted) {
				logger.debug("[{} job] did not complete.", jobKey);
				return;
			}

			// The start date is set to the job's start, and the end date is set again here so it
			// covers the whole run.
			reply.setStartDate(new Date(init));
			reply.setEndDate();
			
			jobDetail.getJobDataMap().put(IPluginState.class.getName(), reply);
			
			if(logger.isTraceEnabled()&&MeasureTool.get().isRunning()){
				measureInfo.setExecTime(System.currentTimeMillis()-init);
				measureInfo.setExitCodeEnum(reply.getExitCode());
				measureInfo.setExitCode(reply.getExitCode().getValue());
				// The delay is the actual fire time minus the scheduled fire time; a trigger that
				// fired 250 ms after its scheduled time records 250.
				measureInfo.setDelayTime(context.getFireTime().getTime()-context.getScheduledFireTime().getTime());
				MeasureTool.get().putLog("serviceJob", measureInfo);
			}
		}
	}
}
