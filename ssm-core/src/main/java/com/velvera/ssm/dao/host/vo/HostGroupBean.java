/*
 * Transfer bean for host groups that adds a group name to SsmHostgroups and bases identity on the
 * object id plus that name.
 */
package com.velvera.ssm.dao.host.vo;

import com.velvera.ssm.dao.persistent.po.SsmHostgroups;

import java.io.Serializable;

public class HostGroupBean extends SsmHostgroups implements Serializable {

	private static final long serialVersionUID = 6369054469288569301L;
	/**
	 * Length limits exposed for callers to use; nothing in this class enforces them.
	 */
	public static final int HOSTGROUP_NAME_MAX_LENGTH = 300;
	public static final int HOSTGROUP_ALIAS_MAX_LENGTH = 255;
	private String hostgroupName;

	public String getHostgroupName() {
		return hostgroupName;
	}

	public void setHostgroupName(String hostgroupName) {
		this.hostgroupName = hostgroupName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String hostgroupName = getHostgroupName();
		// Adds the id and the name hash after a single prime multiply, so object id 5 with no name
		// hashes to 31 * 1 + 5 = 36.
		if (hostgroupName != null)
			result = prime * result + getHostgroupObjectId()
					+ hostgroupName.hashCode();
		else
			result = prime * result + getHostgroupObjectId();

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		HostGroupBean hgb = (HostGroupBean) obj;

		// Compares the same two fields that hashCode uses, so equal beans share a hash.
		if (getHostgroupObjectId() != hgb.getHostgroupObjectId())
			return false;
		if (getHostgroupName() == null ? hgb.getHostgroupName() != null
				: !getHostgroupName().equals(hgb.getHostgroupName()))
			return false;

		return true;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		// Prints only the name in brackets, for example [web], or [null] when no name is set.
		sb.append("[").append(this.hostgroupName).append("]");
		return sb.toString();
	}

}
