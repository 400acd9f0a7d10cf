/*
 * Serializable holder tying a disk group id and its RAID level to an adapter id. The no-argument
 * constructor leaves both ids at 0 and the level null until the setters run.
 */
package com.velvera.ssm.dao.raid.vo;

import java.io.Serializable;

public class DeviceGroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int adapterId;

	private int diskGroupId;

	private String raidLevel;

	public DeviceGroupBean(int adapterId, int diskGroupId, String raidLevel) {
		this.adapterId = adapterId;
		this.diskGroupId = diskGroupId;
		this.raidLevel = raidLevel;
	}

	public DeviceGroupBean() {
	}

	public int getAdapterId() {
		return adapterId;
	}

	public void setAdapterId(int adapterId) {
		this.adapterId = adapterId;
	}

	public int getDiskGroupId() {
		return diskGroupId;
	}

	public void setDiskGroupId(int diskGroupId) {
		this.diskGroupId = diskGroupId;
	}

	public String getRaidLevel() {
		return raidLevel;
	}

	public void setRaidLevel(String raidLevel) {
		this.raidLevel = raidLevel;
	}
}
