/*
 * Links one service to one contact object within an instance, mirroring the contact group link
 * with contactObjectId in place of the group id.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmServiceContacts implements Serializable {

	/**
	 * No constructor assigns this id, so it reads 0 until setServiceContactId runs.
	 */
	private int serviceContactId;
	private int serviceId;
	private Integer instanceId;
	private Integer contactObjectId;

	public SsmServiceContacts() {
	}

	/**
	 * Only serviceId is filled; the two Integer ids remain null.
	 */
	public SsmServiceContacts(int serviceId) {
		this.serviceId = serviceId;
	}

	public SsmServiceContacts(int serviceId, Integer instanceId,
			Integer contactObjectId) {
		this.serviceId = serviceId;
		this.instanceId = instanceId;
		this.contactObjectId = contactObjectId;
	}

	public int getServiceContactId() {
		return this.serviceContactId;
	}

	public void setServiceContactId(int serviceContactId) {
		this.serviceContactId = serviceContactId;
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

	public Integer getContactObjectId() {
		return this.contactObjectId;
	}

	public void setContactObjectId(Integer contactObjectId) {
		this.contactObjectId = contactObjectId;
	}

}
