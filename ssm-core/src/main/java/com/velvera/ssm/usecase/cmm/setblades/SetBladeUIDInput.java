package com.velvera.ssm.usecase.cmm.setblades;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

/**
 * The setting blade UID input data.
 *
 */
public class SetBladeUIDInput implements Input {

	@Parameter(name = "location", isVisible = true)
	private String location;

	/**
	 * The host object ID is tagged as the HOST target for the action log annotations.
	 */
	@TargetIDs(type = TargetTypeEnum.HOST)
	private int hostOid;

	@Parameter(name = "uidFlag", isVisible = true, type = "Boolean")
	private boolean uidFlag;

	/**
	 * When never set, bladeId defaults to 0 and uidFlag to false, as Java primitives do.
	 */
	@Parameter(name = "bladeId", isVisible = true, type = "Integer")
	private int bladeId;

	/**
	 * Gets location.
	 *
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets location.
	 *
	 * @param location the location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Gets host oid.
	 *
	 * @return the host oid
	 */
	public int getHostOid() {
		return hostOid;
	}

	/**
	 * Sets host oid.
	 *
	 * @param hostOid the host oid
	 */
	public void setHostOid(int hostOid) {
		this.hostOid = hostOid;
	}

	/**
	 * Gets uid flag.
	 *
	 * @return the uid flag
	 */
	public boolean isUidFlag() {
		return uidFlag;
	}

	/**
	 * Sets uid flag.
	 *
	 * @param uidFlag the uid flag
	 */
	public void setUidFlag(boolean uidFlag) {
		this.uidFlag = uidFlag;
	}

	/**
	 * Gets blade id.
	 *
	 * @return the blade id
	 */
	public int getBladeId() {
		return bladeId;
	}

	/**
	 * Sets blade id.
	 *
	 * @param bladeId the blade id
	 */
	public void setBladeId(int bladeId) {
		this.bladeId = bladeId;
	}
}
