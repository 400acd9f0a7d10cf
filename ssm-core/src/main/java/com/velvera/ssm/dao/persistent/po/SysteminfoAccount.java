/*
 * Holds one account record as a plain serializable bean. It carries identity fields accountId, seq
 * and lastCheck, descriptive strings such as name, caption, full name and domain, and two nullable
 * integer links. Fields are filled by one of three constructors or by the setters, none of which
 * validate or convert values.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoAccount  implements Serializable {

	private String accountId;
	private int seq;
	private Date lastCheck;
	private String name;
	private String caption;
	private String description;
	private String fullName;
	private String domain;
	/**
	 * Kept as a String, not a boolean, so the stored text is returned exactly as given and callers
	 * must interpret it.
	 */
	private String disabled;
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoAccount() {
	}

	/**
	 * Sets only the identity fields; all descriptive strings and both Integer links remain null.
	 */
	public SysteminfoAccount(String accountId, int seq, Date lastCheck) {
		this.accountId = accountId;
		this.seq = seq;
		this.lastCheck = lastCheck;
	}

	/**
	 * Assigns every field; only the no-argument and minimal constructors leave some of them at
	 * null or 0.
	 */
	public SysteminfoAccount(String accountId, int seq, Date lastCheck,
			String name, String caption, String description, String fullName,
			String domain, String disabled, Integer instanceId,
			Integer hostObjectId) {
		this.accountId = accountId;
		this.seq = seq;
		this.lastCheck = lastCheck;
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.fullName = fullName;
		this.domain = domain;
		this.disabled = disabled;
		this.instanceId = instanceId;
		this.hostObjectId = hostObjectId;
	}

	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getSeq() {
		return this.seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Hands back the held Date object, not a copy, so edits made through it change this record.
	 */
	public Date getLastCheck() {
		return this.lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getDomain() {
		return this.domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDisabled() {
		return this.disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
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

}
