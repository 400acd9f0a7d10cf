/*
 * Composite key made of an instance id plus a program start and end time, with value-based equals
 * and hashCode, so two separately built keys holding the same three values match each other.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SsmReportProgramId implements Serializable {

	private int instanceId;
	private Date programStartTime;
	private Date programEndTime;

	public SsmReportProgramId() {
	}

	public SsmReportProgramId(int instanceId, Date programStartTime,
			Date programEndTime) {
		this.instanceId = instanceId;
		this.programStartTime = programStartTime;
		this.programEndTime = programEndTime;
	}

	public int getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public Date getProgramStartTime() {
		return this.programStartTime;
	}

	public void setProgramStartTime(Date programStartTime) {
		this.programStartTime = programStartTime;
	}

	public Date getProgramEndTime() {
		return this.programEndTime;
	}

	public void setProgramEndTime(Date programEndTime) {
		this.programEndTime = programEndTime;
	}

	/**
	 * Compares instanceId by value and each Date with null-safe equality: two nulls match, a null
	 * and a non-null never match, and two non-null Dates compare through Date.equals.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof SsmReportProgramId))
			return false;
		SsmReportProgramId castOther = (SsmReportProgramId) other;

		return (this.getInstanceId() == castOther.getInstanceId())
				&& ((this.getProgramStartTime() == castOther
						.getProgramStartTime()) || (this.getProgramStartTime() != null
						&& castOther.getProgramStartTime() != null && this
						.getProgramStartTime().equals(
								castOther.getProgramStartTime())))
				&& ((this.getProgramEndTime() == castOther.getProgramEndTime()) || (this
						.getProgramEndTime() != null
						&& castOther.getProgramEndTime() != null && this
						.getProgramEndTime()
						.equals(castOther.getProgramEndTime())));
	}

	/**
	 * Combines the three fields with the 17/37 scheme, counting a null date as 0; for instanceId 5
	 * and both dates null this gives 17*37+5=634, then 634*37=23458, then 23458*37=867946. Int
	 * overflow wraps silently. The fields are mutable, so changing one after the key is placed in
	 * a hash collection leaves it in the wrong bucket and unfindable.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + this.getInstanceId();
		result = 37
				* result
				+ (getProgramStartTime() == null ? 0 : this
						.getProgramStartTime().hashCode());
		result = 37
				* result
				+ (getProgramEndTime() == null ? 0 : this.getProgramEndTime()
						.hashCode());
		return result;
	}

}
