/*
 * Embeddable composite key pairing SETUP_ID with HOST_OBJECT_ID as ints. Equality and hashing both
 * depend on just these two values.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CallhomeSetupTrHostsId implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "SETUP_ID")
	private int setupId;
	@Column(name = "HOST_OBJECT_ID")
	private int hostObjectId;

	public CallhomeSetupTrHostsId() {
	}

	public CallhomeSetupTrHostsId(int setupId, int hostObjectId) {
		this.setupId = setupId;
		this.hostObjectId = hostObjectId;
	}

	public int getSetupId() {
		return this.setupId;
	}

	public void setSetupId(int setupId) {
		this.setupId = setupId;
	}

	public int getHostObjectId() {
		return this.hostObjectId;
	}

	public void setHostObjectId(int hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	/**
	 * The check on both fields mirrors hashCode, so equal keys always hash alike.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof CallhomeSetupTrHostsId))
			return false;
		CallhomeSetupTrHostsId castOther = (CallhomeSetupTrHostsId) other;

		return (this.getSetupId() == castOther.getSetupId()) && (this.getHostObjectId() == castOther.getHostObjectId());
	}

	/**
	 * Unset fields default to 0, so a fresh no-arg key hashes to 17*37=629, then 629*37=23273. The
	 * fields are mutable, so changing one changes the hash.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getSetupId();
		result = 37 * result + this.getHostObjectId();
		return result;
	}

}
