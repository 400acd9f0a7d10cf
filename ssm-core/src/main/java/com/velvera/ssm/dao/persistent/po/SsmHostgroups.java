/*
 * Holds one host group record as a serializable bean whose six fields each have a plain getter and
 * setter with no checks. The two constructors that take arguments fill every field except
 * hostgroupId, which stays 0 until setHostgroupId is called. The minimal constructor also leaves
 * instanceId and granularity null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmHostgroups implements Serializable {

	// Fields

	private int hostgroupId;
	/**
	 * Boxed, so it can be null; the minimal constructor leaves it null, and unboxing it into an
	 * int then throws NullPointerException.
	 */
	private Integer instanceId;
	private int hostgroupObjectId;
	private int hostgroupType;
	/**
	 * Also a nullable box; only the full constructor or setGranularity assigns it.
	 */
	private Short granularity;     
	protected String alias;       

	// Constructors

	/** default constructor */
	public SsmHostgroups() {
	}

	/** minimal constructor */
	public SsmHostgroups(int hostgroupObjectId, int hostgroupType, String alias) {
		this.hostgroupObjectId = hostgroupObjectId;
		this.hostgroupType = hostgroupType;
		this.alias = alias;
	}

	/** full constructor */
	public SsmHostgroups(Integer instanceId, int hostgroupObjectId,
			int hostgroupType, Short granularity, String alias) {
		this.instanceId = instanceId;
		this.hostgroupObjectId = hostgroupObjectId;
		this.hostgroupType = hostgroupType;
		this.granularity = granularity;       
		this.alias = alias;
	}

	public int getHostgroupId() {
		return hostgroupId;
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
		return granularity;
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

}
