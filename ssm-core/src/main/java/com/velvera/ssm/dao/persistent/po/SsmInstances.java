/*
 * Holds one instance configuration record as a serializable bean of seven fields, each with a
 * plain getter and setter that accept any value. The full constructor sets all seven, including
 * instanceId. The default constructor leaves the two strings null and the numbers at 0 or 0.0.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmInstances implements Serializable {

	// Fields

	private int instanceId;
	private String instanceName;
	private String instanceDescription;
	/**
	 * The only double field here, while the three timeouts are ints; no code attaches units to any
	 * of them or keeps them positive.
	 */
	private double ssmserverHeartbeatInterval;
	private int serviceCheckTimeout;
	private int hostCheckTimeout;
	private int notificationTimeout;

	// Constructors

	/** default constructor */
	public SsmInstances() {
	}

	/** full constructor */
	public SsmInstances(int instanceId, String instanceName,
			String instanceDescription, double ssmserverHeartbeatInterval,
			int serviceCheckTimeout, int hostCheckTimeout,
			int notificationTimeout) {
		// Unlike in SsmHostgroups and SsmHoststatus, instanceId is a primitive here, so it is
		// never null and reads 0 until set. Comparing the nullable Integer instanceId of those
		// classes with this int through == unboxes it and throws NullPointerException when it is
		// null.
		this.instanceId = instanceId;
		this.instanceName = instanceName;
		this.instanceDescription = instanceDescription;
		this.ssmserverHeartbeatInterval = ssmserverHeartbeatInterval;
		this.serviceCheckTimeout = serviceCheckTimeout;
		this.hostCheckTimeout = hostCheckTimeout;
		this.notificationTimeout = notificationTimeout;
	}

	// Property accessors

	public int getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceName() {
		return this.instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getInstanceDescription() {
		return this.instanceDescription;
	}

	public void setInstanceDescription(String instanceDescription) {
		this.instanceDescription = instanceDescription;
	}

	public double getSsmserverHeartbeatInterval() {
		return this.ssmserverHeartbeatInterval;
	}

	public void setSsmserverHeartbeatInterval(
			double ssmserverHeartbeatInterval) {
		this.ssmserverHeartbeatInterval = ssmserverHeartbeatInterval;
	}

	public int getServiceCheckTimeout() {
		return this.serviceCheckTimeout;
	}

	public void setServiceCheckTimeout(int serviceCheckTimeout) {
		this.serviceCheckTimeout = serviceCheckTimeout;
	}

	public int getHostCheckTimeout() {
		return this.hostCheckTimeout;
	}

	public void setHostCheckTimeout(int hostCheckTimeout) {
		this.hostCheckTimeout = hostCheckTimeout;
	}

	public int getNotificationTimeout() {
		return this.notificationTimeout;
	}

	public void setNotificationTimeout(int notificationTimeout) {
		this.notificationTimeout = notificationTimeout;
	}

}
