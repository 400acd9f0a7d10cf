/*
 * Composite identifier value made of three int ids and one nullable Integer, with value-based
 * equals and hashCode so that two instances built from the same numbers compare and hash alike.
 * The minimal constructor leaves serviceObjectId null. Both equals and hashCode treat that null as
 * an ordinary value, so ids with and without a service part can sit side by side as keys in
 * hash-based collections.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmViewConsumptionGroupHostId implements Serializable {

	// Fields    

	private int hostgroupId;
	private int hostgroupObjectId;
	private int hostObjectId;
	/**
	 * Only nullable part of the key; compared null-safely in equals and counted as 0 in hashCode.
	 */
	private Integer serviceObjectId;


	// Constructors

	/** default constructor */
	public SsmViewConsumptionGroupHostId() {
	}

	/** minimal constructor */
	public SsmViewConsumptionGroupHostId(int hostgroupId, int hostgroupObjectId,
								   	  int hostObjectId) {
		this.hostgroupId = hostgroupId;
		this.hostgroupObjectId = hostgroupObjectId;
		this.hostObjectId = hostObjectId;
	}

	/** full constructor */
	public SsmViewConsumptionGroupHostId(int hostgroupId, int hostgroupObjectId,
										   int hostObjectId, Integer serviceObjectId) {
		this.hostgroupId = hostgroupId;
		this.hostgroupObjectId = hostgroupObjectId;
		this.hostObjectId = hostObjectId;
		this.serviceObjectId = serviceObjectId;
	}

	// Property accessors

	public int getHostgroupId() {
		return this.hostgroupId;
	}

	public void setHostgroupId(int hostgroupId) {
		this.hostgroupId = hostgroupId;
	}

	public int getHostgroupObjectId() {
		return this.hostgroupObjectId;
	}

	public void setHostgroupObjectId(int hostgroupObjectId) {
		this.hostgroupObjectId = hostgroupObjectId;
	}

	public int getHostObjectId() {
		return this.hostObjectId;
	}

	public void setHostObjectId(int hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	public Integer getServiceObjectId() {
		return this.serviceObjectId;
	}

	public void setServiceObjectId(Integer serviceObjectId) {
		this.serviceObjectId = serviceObjectId;
	}

	/**
	 * Compares the three ints with ==. The service id first checks reference identity, which also
	 * covers both being null, and otherwise falls back to Integer.equals when both are set. A null
	 * against a non-null is never equal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SsmViewConsumptionGroupHostId))
			return false;
		SsmViewConsumptionGroupHostId castOther = (SsmViewConsumptionGroupHostId) other;

		return (this.getHostgroupId() == castOther.getHostgroupId())
				&& (this.getHostgroupObjectId() == castOther.getHostgroupObjectId())
				&& (this.getHostObjectId() == castOther.getHostObjectId())
				&& ((this.getServiceObjectId() == castOther.getServiceObjectId())
						|| (this.getServiceObjectId() != null
								&& castOther.getServiceObjectId() != null && this
								.getServiceObjectId().equals(
										castOther.getServiceObjectId())));
	}

	/**
	 * Folds each part into a running total with the 17/37 scheme. For ids 1, 2, 3 and a null
	 * service id this gives 630, then 23312, then 862547, and finally 31914239. Large values wrap
	 * around in int arithmetic, which stays consistent because equal ids always wrap alike.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getHostgroupId();
		result = 37 * result + this.getHostgroupObjectId();
		result = 37 * result + this.getHostObjectId();
		result = 37 * result
				+ (getServiceObjectId() == null ? 0 : this.getServiceObjectId().hashCode());
		return result;
	}

}
