/*
 * Builds Quartz job details for monitor items, one durable job per host or service item,
 * identified by the item's key within a host or service job group. Each job's data map carries the
 * item itself, keyed by its interface's class name. It also holds the check interval, retry
 * interval and rescheduling threshold copied from the item's model object. The list methods select
 * items from the monitor item context by type. The service variants then filter or order them by
 * whether the service is a system-info service.
 */
package com.velvera.ssm.server.util;

import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.utils.ModelUtils;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.IServiceItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;

public class JobDetailCreator {
	
	private JobDetailCreator() {}

	public static List<JobDetail> createCheckHostJobDetail(IMonitorItemContext aContext,
			   Class<?> aCls) {
		
		List<JobDetail> jobDetailList = new ArrayList<>();
		List<IMonitorItem> monitorItems = aContext.getMonitorItems();
		
		for (IMonitorItem item : monitorItems) {
			
		    // Items of any other type are skipped, so the result has one job per host item, in
		    // context order.
		    if (item instanceof IHostItem) {
		    	
			IHostItem hostItem = (IHostItem) item;
			JobDetail jobDetail = createCheckHostJobDetail(hostItem, aCls);
			jobDetailList.add(jobDetail);
			
		    }
		}
		
		return jobDetailList;
	}
	
	/**
	 * Non-service items count as not system-info, which is why the stream callers filter on
	 * IServiceItem before using this check.
	 */
	private static boolean isSystemInfoService(IMonitorItem item) {
		
		if (item instanceof IServiceItem) {

			return ModelUtils.isSystemInfoService(
					((IServiceItem) item).getObject());
		}
		
		return false;
	}
	
	public static List<JobDetail> createCheckNonSystemInfoServiceJobDetail(
			IMonitorItemContext aContext, Class<?> aCls) {

		List<IMonitorItem> monitorItems = aContext.getMonitorItems();

		return monitorItems.stream()
		        .filter(item -> item instanceof IServiceItem)
		        .filter(item -> !isSystemInfoService(item))
		        .map(item -> createCheckServiceJobDetail((IServiceItem) item, aCls))
		        .collect(Collectors.toList());
	}
	
	public static List<JobDetail> createCheckSystemInfoServiceJobDetail(
			IMonitorItemContext aContext, Class<?> aCls) {

		List<IMonitorItem> monitorItems = aContext.getMonitorItems();

		return monitorItems.stream().filter(item -> item instanceof IServiceItem)
		        .filter(JobDetailCreator::isSystemInfoService)
		        .map(item -> createCheckServiceJobDetail((IServiceItem) item, aCls))
		        .collect(Collectors.toList());
	}
	
	public static List<JobDetail> createCheckServiceJobDetail(IMonitorItemContext aContext,
			   Class<?> aCls) {
		
		// A LinkedList allows addFirst, so system-info jobs end up ahead of all others in reverse
		// order of encounter; for example, items S1 (system-info), N1 and S2 (system-info) give
		// the jobs for S2, S1, N1.
		LinkedList<JobDetail> jobDetailList = new LinkedList<>();
		List<IMonitorItem> monitorItems = aContext.getMonitorItems();
		
      monitorItems.stream().filter(item -> item instanceof IServiceItem)
              .forEach(item -> {
                  
                  IServiceItem serviceItem = (IServiceItem) item;
                  JobDetail jobDetail = createCheckServiceJobDetail(serviceItem,
                          aCls);

                  // system info service jobs go to the front of the list
                  if (ModelUtils.isSystemInfoService(serviceItem.getObject())) {
                      jobDetailList.addFirst(jobDetail);
                  } else {
                      jobDetailList.add(jobDetail);
                  }
              });
		
		return jobDetailList;
	}
	
	/**
	 * storeDurably(true) keeps the job stored in the scheduler even while no trigger points at it.
	 * aCls.asSubclass throws ClassCastException when aCls is not a Job class, before any job is
	 * built.
	 */
	public static JobDetail createCheckHostJobDetail(IHostItem aHostItem,
			Class<?>	aCls) {
		
		IHostObject hostObj = aHostItem.getObject();
		// create the JobDetail
		JobDetail jobDetail = JobBuilder
				.newJob(aCls.asSubclass(Job.class))
				.withIdentity(aHostItem.getKey(), "HOST_JOB_GROUP")
				.storeDurably(true).build();
		// The host item is stored using the IHostItem interface's fully qualified class name as
		// its data-map key.
		jobDetail.getJobDataMap()
				.put(IHostItem.class.getName(), aHostItem);
		
		// set the schedule interval
		jobDetail.getJobDataMap().put("check_interval",
				hostObj.getCheckInterval());
		jobDetail.getJobDataMap().put("retry_interval",
				hostObj.getRetryInterval());
		jobDetail.getJobDataMap().put("rescheduling_threshold",
				hostObj.getReschedulingThreshold());
		return jobDetail;

	}
	
	/**
	 * Service counterpart of the host builder, with the same durability and interval keys. It is
	 * grouped under SERVICE_JOB_GROUP and stores the item under IServiceItem's class name.
	 */
	public static JobDetail createCheckServiceJobDetail(IServiceItem aServiceItem,
			Class<?> aCls) {
		
		IServiceObject serviceObj = aServiceItem.getObject();
		// create the JobDetail
		JobDetail jobDetail = JobBuilder
				.newJob(aCls.asSubclass(Job.class))
				.withIdentity(aServiceItem.getKey(),
						"SERVICE_JOB_GROUP").storeDurably(true).build();
		jobDetail.getJobDataMap().put(IServiceItem.class.getName(), aServiceItem);
		
		// set the schedule interval
		jobDetail.getJobDataMap().put("check_interval",
				serviceObj.getCheckInterval());
		jobDetail.getJobDataMap().put("retry_interval",
				serviceObj.getRetryInterval());
		jobDetail.getJobDataMap().put("rescheduling_threshold",
				serviceObj.getReschedulingThreshold());
		return jobDetail;

	}
}
