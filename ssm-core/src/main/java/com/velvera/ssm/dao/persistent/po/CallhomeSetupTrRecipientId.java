/*
 * Embeddable composite key pairing SETUP_ID with RECIPIENT_ID as ints. Equality and hashing both
 * depend on the two values together.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CallhomeSetupTrRecipientId implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "SETUP_ID")
	private int setupId;
	@Column(name = "RECIPIENT_ID")
	private int recipientId;

	public CallhomeSetupTrRecipientId() {
	}

	public CallhomeSetupTrRecipientId(int setupId, int recipientId) {
		this.setupId = setupId;
		this.recipientId = recipientId;
	}

	public int getSetupId() {
		return this.setupId;
	}

	public void setSetupId(int setupId) {
		this.setupId = setupId;
	}

	public int getRecipientId() {
		return this.recipientId;
	}

	public void setRecipientId(int recipientId) {
		this.recipientId = recipientId;
	}

	/**
	 * Compares both fields through their getters. An instanceof check means null is rejected
	 * before the cast.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof CallhomeSetupTrRecipientId))
			return false;
		CallhomeSetupTrRecipientId castOther = (CallhomeSetupTrRecipientId) other;

		return (this.getSetupId() == castOther.getSetupId()) && (this.getRecipientId() == castOther.getRecipientId());
	}

	/**
	 * The mix depends on order: (setupId 1, recipientId 2) gives 630*37+2=23312, while (2, 1)
	 * gives 631*37+1=23348, so swapped pairs usually land in different buckets.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getSetupId();
		result = 37 * result + this.getRecipientId();
		return result;
	}

}
