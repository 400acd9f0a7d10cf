/*
 * Holds one share record as a mutable serializable bean. Name, caption and path are independent
 * strings with plain accessors, and path is not parsed or checked as a file path.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of system information collected from a host; every value is stored as given.
 */
public class SysteminfoShare implements Serializable {

	/**
	 * Fixed at 1; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String shareId;
	private int seq;
	/**
	 * Stored and returned by reference, so mutating the returned Date alters this record.
	 */
	private Date lastCheck;
	private String name;
	private String caption;
	private String path;
	/**
	 * Boxed and null until set, so check before unboxing.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

	public SysteminfoShare() {
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

	public Integer getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}
}
