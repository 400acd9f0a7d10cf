/*
 * Embeddable composite key made of two int columns, RECIPIENT_ID and CONTACT_OBJECT_ID. Two
 * instances count as the same key only when both values match, and hashCode mixes the same two
 * values, so equal keys always hash alike.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CallhomeRecipientTrContactId implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(name = "RECIPIENT_ID")
	private int recipientId;
	@Column(name = "CONTACT_OBJECT_ID")
	private int contactObjectId;

	public CallhomeRecipientTrContactId() {
	}

	public CallhomeRecipientTrContactId(int recipientId, int contactObjectId) {
		this.recipientId = recipientId;
		this.contactObjectId = contactObjectId;
	}

	public int getRecipientId() {
		return this.recipientId;
	}

	public void setRecipientId(int recipientId) {
		this.recipientId = recipientId;
	}

	public int getContactObjectId() {
		return this.contactObjectId;
	}

	public void setContactObjectId(int contactObjectId) {
		this.contactObjectId = contactObjectId;
	}

	/**
	 * Uses instanceof, not getClass, so an instance of a subclass with the same two values also
	 * compares equal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof CallhomeRecipientTrContactId))
			return false;
		CallhomeRecipientTrContactId castOther = (CallhomeRecipientTrContactId) other;

		return (this.getRecipientId() == castOther.getRecipientId())
				&& (this.getContactObjectId() == castOther.getContactObjectId());
	}

	/**
	 * Order-sensitive mix seeded with 17 and multiplied by 37: recipientId 1 and contactObjectId 2
	 * give 17*37+1=630, then 630*37+2=23312. Large ids simply wrap around in int arithmetic.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getRecipientId();
		result = 37 * result + this.getContactObjectId();
		return result;
	}

}
