/*
 * Holds one monitored service row as plain fields; callers fill it through the setters and read it
 * back through the getters, and its identity in sets and maps comes only from the four fields that
 * hashCode and equals share.
 */
package com.velvera.ssm.dao.monitor.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable view of one monitored service and its status. Equality and hash use only host,
 * hostObjectId, serviceId and service, so beans for the same service taken at different times
 * compare equal.
 */
public class ServiceDetailBean implements Serializable {

	/**
	 * Serialized beans carry this value, so changing it makes beans serialized before the change
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private int instanceId;
	private int hostObjectId;
	private int serviceId;
	private String service;
	/**
	 * Primitive, so a status that was never set reads as 0; instanceId, hostObjectId, serviceId
	 * and stateType behave the same way.
	 */
	private int status;
	/**
	 * The getter and setter pass this same Date object in and out without copying it, so changing
	 * a returned date changes the bean; lastUpdate works the same way.
	 */
	private Date lastCheck;
	private String duration;
	private String attempt;
	private String output;
	private int stateType;
	private String host;
	private String displayName;
	private String serviceDisplayName;
	private String hostAddress;
	private Date lastUpdate;

	public ServiceDetailBean() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public int getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(int hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAttempt() {
		return attempt;
	}

	public void setAttempt(String attempt) {
		this.attempt = attempt;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public int getStateType() {
		return stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getServiceDisplayName() {
		return serviceDisplayName;
	}

	public void setServiceDisplayName(String serviceDisplayName) {
		this.serviceDisplayName = serviceDisplayName;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields that equals compares, so two equal beans always get the same
		// hash. Changing host, hostObjectId, serviceId or service after the bean is in a HashSet,
		// or is a HashMap key, leaves it under its old hash.
		return java.util.Objects.hash(host, hostObjectId, serviceId, service);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also accepts subclasses and is false for null, so equals(null) returns false.
		if (!(obj instanceof ServiceDetailBean)) {
			return false;
		}
		ServiceDetailBean other = (ServiceDetailBean) obj;
		// For the int fields, Objects.equals compares boxed values, which gives the same result as
		// ==. host and service may be null, and then they match only another null.
		return java.util.Objects.equals(host, other.host)
				&& java.util.Objects.equals(hostObjectId, other.hostObjectId)
				&& java.util.Objects.equals(serviceId, other.serviceId)
				&& java.util.Objects.equals(service, other.service);
	}
}
