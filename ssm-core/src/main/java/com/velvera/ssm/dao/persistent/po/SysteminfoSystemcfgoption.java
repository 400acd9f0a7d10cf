/*
 * Holds one system configuration option record as a mutable, serializable bean with the same id,
 * seq, instance, host and last-check fields as the startup command bean, plus the option text, all
 * set and read through plain accessors.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoSystemcfgoption implements Serializable {

	private String systemCfgOptionId;
	/**
	 * Primitive int that stays 0 unless setSeq is called, since no constructor takes it.
	 */
	private int seq;
	private Integer instanceId;
	private Integer hostObjectId;
	private Date lastCheck;
	private String cfgOption;

	public SysteminfoSystemcfgoption() {
	}

	public SysteminfoSystemcfgoption(String systemCfgOptionId) {
		this.systemCfgOptionId = systemCfgOptionId;
	}

	/**
	 * Sets all fields but seq; values, including null Integers or a null Date, are kept as passed.
	 */
	public SysteminfoSystemcfgoption(String systemCfgOptionId, Integer instanceId, Integer hostObjectId, Date lastCheck,
			String cfgOption) {
		this.systemCfgOptionId = systemCfgOptionId;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
		this.lastCheck = lastCheck;
		this.cfgOption = cfgOption;
	}

	public String getSystemCfgOptionId() {
		return this.systemCfgOptionId;
	}

	public void setSystemCfgOptionId(String systemCfgOptionId) {
		this.systemCfgOptionId = systemCfgOptionId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Integer getInstanceId() {
		return this.instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getHostObjectId() {
		return this.hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getLastCheck() {
		return this.lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getCfgOption() {
		return this.cfgOption;
	}

	public void setCfgOption(String cfgOption) {
		this.cfgOption = cfgOption;
	}

}
