/*
 * Links one service to one contact group object within an instance, as a plain bean holding an int
 * row id and service id plus nullable Integer instance and contact group ids.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmServiceContactgroups implements Serializable {

	/**
	 * Neither constructor sets this id; it stays 0 until setServiceContactgroupId is called.
	 */
	private int serviceContactgroupId;
	private int serviceId;
	/**
	 * Integer wrappers, so these two can be null, unlike the int fields above.
	 */
	private Integer instanceId;
	private Integer contactgroupObjectId;

	public SsmServiceContactgroups() {
	}

	/**
	 * Sets only serviceId; instanceId and contactgroupObjectId stay null.
	 */
	public SsmServiceContactgroups(int serviceId) {
		this.serviceId = serviceId;
	}

	public SsmServiceContactgroups(int serviceId, Integer instanceId,
			Integer contactgroupObjectId) {
		this.serviceId = serviceId;
		this.instanceId = instanceId;
		this.contactgroupObjectId = contactgroupObjectId;
	}

	public int getServiceContactgroupId() {
		return this.serviceContactgroupId;
	}

	public void setServiceContactgroupId(int serviceContactgroupId) {
		this.serviceContactgroupId = serviceContactgroupId;
	}

	public int getServiceId() {
		return this.serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public Integer getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getContactgroupObjectId() {
		return this.contactgroupObjectId;
	}

	public void setContactgroupObjectId(Integer contactgroupObjectId) {
		this.contactgroupObjectId = contactgroupObjectId;
	}

}
