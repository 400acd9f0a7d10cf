/*
 * Lazily created singleton that owns the one Quartz scheduler for polling. start builds a new
 * scheduler named "polling" and stores the PollingInfo in its context under "notification_info".
 * It then registers the polling job and starts the scheduler. shutdown stops the scheduler and
 * clears the reference, so callers pair shutdown with start when restarting.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.SchedulerUtil;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Notifier
{
	private Logger logger = LoggerFactory.getLogger(Notifier.class);

	/**
	 * Volatile so getScheduler in other threads sees the scheduler most recently set by start or
	 * cleared by shutdown.
	 */
	private volatile Scheduler mScheduler = null;

	private static Notifier mInstance = null;
	
	private Notifier()
	{
		// Do nothing.
	}
	
	public Scheduler getScheduler()
	{
		return mScheduler;
	}

	public static synchronized Notifier getInstance()
	{
		if(null == mInstance)
		{
			mInstance = new Notifier();
		}
		
		return mInstance;
	}
	
	public void start(PollingInfo pollingInfo) throws SchedulerException
	{
		// Each start creates a fresh scheduler and overwrites the field, so calling start twice
		// without shutdown leaves the earlier scheduler running but unreferenced here.
		mScheduler = SchedulerUtil.newScheduler("polling", 5);
		mScheduler.getContext().put("notification_info", pollingInfo);
		QuartzUtil.setupPollingJob(mScheduler, pollingInfo);
		mScheduler.start();
		logger.info("\tRestart Quartz schedule............");
	}
	
	public void shutdown()
	{
		SchedulerUtil.shutdownAndIgnoringException(mScheduler);
		mScheduler = null;	
	}
}
