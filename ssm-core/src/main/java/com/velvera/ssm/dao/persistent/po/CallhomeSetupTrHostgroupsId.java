/*
 * Embeddable composite key pairing SETUP_ID with HOSTGROUP_OBJECT_ID as plain ints. Equality and
 * hashing both use exactly these two fields, which keeps equal keys hashing alike.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CallhomeSetupTrHostgroupsId implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "SETUP_ID")
	private int setupId;
	@Column(name = "HOSTGROUP_OBJECT_ID")
	private int hostgroupObjectId;

	public CallhomeSetupTrHostgroupsId() {
	}

	public CallhomeSetupTrHostgroupsId(int setupId, int hostgroupObjectId) {
		this.setupId = setupId;
		this.hostgroupObjectId = hostgroupObjectId;
	}

	public int getSetupId() {
		return this.setupId;
	}

	public void setSetupId(int setupId) {
		this.setupId = setupId;
	}

	public int getHostgroupObjectId() {
		return this.hostgroupObjectId;
	}

	public void setHostgroupObjectId(int hostgroupObjectId) {
		this.hostgroupObjectId = hostgroupObjectId;
	}

	/**
	 * Both fields must match. An int field left unset is 0, so two keys created with the no-arg
	 * constructor compare equal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof CallhomeSetupTrHostgroupsId))
			return false;
		CallhomeSetupTrHostgroupsId castOther = (CallhomeSetupTrHostgroupsId) other;

		return (this.getSetupId() == castOther.getSetupId()) && (this.getHostgroupObjectId() == castOther.getHostgroupObjectId());
	}

	/**
	 * Swapping the two values changes the result: setupId 3 and hostgroupObjectId 5 give
	 * 17*37+3=632, then 632*37+5=23389. Overflow wraps silently.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getSetupId();
		result = 37 * result + this.getHostgroupObjectId();
		return result;
	}

}
