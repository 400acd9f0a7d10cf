/*
 * Groups the settings used when polling a host's power state: poll interval, polling timeout, task
 * start time, task timeout in milliseconds and a progress counter. Only plain getters and setters
 * are present, and no field has a default beyond 0 or null.
 */
package com.velvera.ssm.tasks.callable;

import java.util.concurrent.atomic.AtomicInteger;

public class PollingPowerStateParameter {
	private long powerStatePollingInterval;
	private long powerStatePollingTimeout;
	private long taskStartTime;
	private long taskTimeoutMillis;
	/**
	 * An AtomicInteger held by reference, so code that updates it and code that reads progress can
	 * share the same counter object.
	 */
	private AtomicInteger percentage;
	public long getPowerStatePollingInterval() {
		return powerStatePollingInterval;
	}
	public void setPowerStatePollingInterval(long powerStatePollingInterval) {
		this.powerStatePollingInterval = powerStatePollingInterval;
	}
	public long getPowerStatePollingTimeout() {
		return powerStatePollingTimeout;
	}
	public void setPowerStatePollingTimeout(long powerStatePollingTimeout) {
		this.powerStatePollingTimeout = powerStatePollingTimeout;
	}
	public long getTaskStartTime() {
		return taskStartTime;
	}
	public void setTaskStartTime(long taskStartTime) {
		this.taskStartTime = taskStartTime;
	}
	public long getTaskTimeoutMillis() {
		return taskTimeoutMillis;
	}
	public void setTaskTimeoutMillis(long taskTimeoutMillis) {
		this.taskTimeoutMillis = taskTimeoutMillis;
	}
	public AtomicInteger getPercentage() {
		return percentage;
	}
	public void setPercentage(AtomicInteger percentage) {
		this.percentage = percentage;
	}

	
}
