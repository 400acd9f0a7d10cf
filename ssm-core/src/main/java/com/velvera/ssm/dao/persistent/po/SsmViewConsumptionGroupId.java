/*
 * Composite identifier value for a group row, combining three int fields with a nullable Integer
 * instance id, a nullable Short granularity and an alias string. All six fields take part in
 * equals and hashCode, so the alias text is as much a part of the identity as the numeric ids.
 * Changing any field through a setter after the object has been put in a hash-based collection
 * leaves it stored under its old hash, so it can no longer be found there.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmViewConsumptionGroupId implements Serializable {

	private int hostgroupId;
	/**
	 * Nullable; the minimal constructor leaves both this and granularity null.
	 */
	private Integer instanceId;
	private int hostgroupObjectId;
	private int hostgroupType;
	private Short granularity;
	/**
	 * Compared by string content in equals, not by reference; null is allowed and hashes as 0.
	 */
	private String alias;

	// Constructors

	/** default constructor */
	public SsmViewConsumptionGroupId() {
	}

	/** minimal constructor */
	public SsmViewConsumptionGroupId(int hostgroupId, int hostgroupObjectId,
									 int hostgroupType, String alias) {
		this.hostgroupId = hostgroupId;
		this.hostgroupObjectId = hostgroupObjectId;
		this.hostgroupType = hostgroupType;
		this.alias = alias;
	}

	/** full constructor */
	public SsmViewConsumptionGroupId(int hostgroupId, Integer instanceId,
									 int hostgroupObjectId, int hostgroupType,
									 Short granularity, String alias) {
		this.hostgroupId = hostgroupId;
		this.instanceId = instanceId;
		this.hostgroupObjectId = hostgroupObjectId;
		this.hostgroupType = hostgroupType;
		this.granularity = granularity;
		this.alias = alias;
	}

	// Property accessors

	public int getHostgroupId() {
		return this.hostgroupId;
	}

	public void setHostgroupId(int hostgroupId) {
		this.hostgroupId = hostgroupId;
	}

	public Integer getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public int getHostgroupObjectId() {
		return this.hostgroupObjectId;
	}

	public void setHostgroupObjectId(int hostgroupObjectId) {
		this.hostgroupObjectId = hostgroupObjectId;
	}

	public int getHostgroupType() {
		return this.hostgroupType;
	}

	public void setHostgroupType(int hostgroupType) {
		this.hostgroupType = hostgroupType;
	}

	public Short getGranularity() {
		return this.granularity;
	}

	public void setGranularity(Short granularity) {
		this.granularity = granularity;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Ints are compared with ==, while each nullable field follows the same pattern. Equal
	 * references, including both null, match; otherwise both must be non-null and equal by value.
	 * Because of this, an id built with the minimal constructor never equals one that has an
	 * instance id or granularity set.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SsmViewConsumptionGroupId))
			return false;
		SsmViewConsumptionGroupId castOther = (SsmViewConsumptionGroupId) other;

		return (this.getHostgroupId() == castOther.getHostgroupId())
				&& ((this.getInstanceId() == castOther.getInstanceId()) || (this
				.getInstanceId() != null
				&& castOther.getInstanceId() != null && this
				.getInstanceId().equals(castOther.getInstanceId())))
				&& (this.getHostgroupObjectId() == castOther
				.getHostgroupObjectId())
				&& (this.getHostgroupType() == castOther.getHostgroupType())
				&& ((this.getGranularity() == castOther.getGranularity()) || (this
				.getGranularity() != null
				&& castOther.getGranularity() != null && this
				.getGranularity().equals(castOther.getGranularity())))
				&& ((this.getAlias() == castOther.getAlias()) || (this
				.getAlias() != null
				&& castOther.getAlias() != null && this.getAlias()
				.equals(castOther.getAlias())));
	}

	/**
	 * Uses the same 17/37 fold in the same field order as equals, and nulls contribute 0. Example:
	 * hostgroupId 2 gives 17*37+2 = 631. A null instanceId then gives 631*37 = 23347, and the four
	 * remaining fields continue the fold the same way.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getHostgroupId();
		result = 37
				* result
				+ (getInstanceId() == null ? 0 : this.getInstanceId()
				.hashCode());
		result = 37 * result + this.getHostgroupObjectId();
		result = 37 * result + this.getHostgroupType();
		result = 37
				* result
				+ (getGranularity() == null ? 0 : this.getGranularity()
				.hashCode());
		result = 37 * result
				+ (getAlias() == null ? 0 : this.getAlias().hashCode());
		return result;
	}

}
