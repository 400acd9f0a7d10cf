/*
 * Carries the parameters of a subscription sync request: the instance and host ids, which setters
 * can change after construction, and a delay amount with its TimeUnit, which are fixed at
 * construction.
 */
package com.velvera.ssm.server.usecase.syncsubscription;

import com.velvera.ssm.domain.usecase.Input;

import java.util.concurrent.TimeUnit;

public class SyncSubscriptionInput implements Input {
	private static final long serialVersionUID = 1L;

	private int instanceId;
	private int hostOid;
	/**
	 * Read in the units of timeUnit, e.g. 5 with TimeUnit.SECONDS means five seconds.
	 */
	private long delayTime;
	private TimeUnit timeUnit;

	public SyncSubscriptionInput(int instanceId, int hostOid, long delayTime, TimeUnit timeUnit) {
		this.instanceId = instanceId;
		this.hostOid = hostOid;
		this.delayTime = delayTime;
		this.timeUnit = timeUnit;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public int getHostOid() {
		return hostOid;
	}

	public void setHostOid(int hostOid) {
		this.hostOid = hostOid;
	}

	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	public long getDelayTime() {
		return delayTime;
	}
}
