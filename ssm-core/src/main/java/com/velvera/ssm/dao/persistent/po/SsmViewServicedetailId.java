/*
 * Holds one service status row as a mutable serializable bean filled through setters. Its equals
 * and hashCode turn the full set of values into the object's identity.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the service detail view: the service, its host and its current status. Equality and
 * hash use every field.
 */
public class SsmViewServicedetailId implements Serializable {

	/**
	 * The fixed serial version means a changed field list does not by itself stop older serialized
	 * objects from being read.
	 */
	private static final long serialVersionUID = 1L;

	private Integer serviceObjectId;
	private Integer hostObjectId;
	private String hostName;
	private String serviceDescription;
	private String displayName;
	private String address;
	/**
	 * The three counters are primitives, so unset ones read 0 and take part in equality as 0,
	 * while unset boxed or text fields take part as null.
	 */
	private int currentState;
	private int currentCheckAttempt;
	private int maxCheckAttempts;
	private Date lastCheck;
	private Date lastStateChange;
	private String output;
	private String statusValue;
	private String typeValue;

	public SsmViewServicedetailId() {
	}

	public Integer getServiceObjectId() {
		return serviceObjectId;
	}

	public void setServiceObjectId(Integer serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getCurrentCheckAttempt() {
		return currentCheckAttempt;
	}

	public void setCurrentCheckAttempt(int currentCheckAttempt) {
		this.currentCheckAttempt = currentCheckAttempt;
	}

	public int getMaxCheckAttempts() {
		return maxCheckAttempts;
	}

	public void setMaxCheckAttempts(int maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public Date getLastStateChange() {
		return lastStateChange;
	}

	public void setLastStateChange(Date lastStateChange) {
		this.lastStateChange = lastStateChange;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	/**
	 * Objects.hash boxes the ints and counts a null field as 0, so it never throws. All fields are
	 * mutable, so changing any of them after the object is put in a HashSet or used as a HashMap
	 * key leaves it filed under the old hash, where it can no longer be found.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(serviceObjectId, hostObjectId, hostName, serviceDescription, displayName, address, currentState, currentCheckAttempt, maxCheckAttempts, lastCheck, lastStateChange, output, statusValue, typeValue);
	}

	/**
	 * Uses the same fields as hashCode, which keeps equal objects with equal hashes. The
	 * instanceof test returns false for null and lets a subclass instance compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SsmViewServicedetailId)) {
			return false;
		}
		SsmViewServicedetailId other = (SsmViewServicedetailId) obj;
		// Objects.equals is null-safe, and the Dates compare by millisecond value. Two rows
		// differing only in currentCheckAttempt, say 2 against 3, are unequal, while separately
		// built rows with identical values are equal.
		return java.util.Objects.equals(serviceObjectId, other.serviceObjectId)
				&& java.util.Objects.equals(hostObjectId, other.hostObjectId)
				&& java.util.Objects.equals(hostName, other.hostName)
				&& java.util.Objects.equals(serviceDescription, other.serviceDescription)
				&& java.util.Objects.equals(displayName, other.displayName)
				&& java.util.Objects.equals(address, other.address)
				&& java.util.Objects.equals(currentState, other.currentState)
				&& java.util.Objects.equals(currentCheckAttempt, other.currentCheckAttempt)
				&& java.util.Objects.equals(maxCheckAttempts, other.maxCheckAttempts)
				&& java.util.Objects.equals(lastCheck, other.lastCheck)
				&& java.util.Objects.equals(lastStateChange, other.lastStateChange)
				&& java.util.Objects.equals(output, other.output)
				&& java.util.Objects.equals(statusValue, other.statusValue)
				&& java.util.Objects.equals(typeValue, other.typeValue);
	}
}
