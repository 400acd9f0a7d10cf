/*
 * Serializable holder for a single host object id, set through the one-argument constructor or the
 * setter; the no-argument constructor leaves the id at 0.
 */
package com.velvera.ssm.dao.host.vo;

import java.io.Serializable;

public class HostMemberBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int hostObjectId;

	public HostMemberBean() {
	}

	public HostMemberBean(int aHostObjectId) {
		this.hostObjectId = aHostObjectId;
	}

	public int getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(int hostObjectId) {
		this.hostObjectId = hostObjectId;
	}
}
