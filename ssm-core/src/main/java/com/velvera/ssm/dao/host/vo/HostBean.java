package com.velvera.ssm.dao.host.vo;

import com.velvera.ssm.dao.persistent.po.SsmHosts;

import java.io.Serializable;
import java.util.Objects;

/**
 * A host row of ssm_hosts, plus the current state the host is saved with. Equality and hash use
 * only the host name, hostObjectId and hostId, so beans read for the same host at different times
 * compare equal.
 */
public class HostBean extends SsmHosts implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not a column of ssm_hosts: the state written to ssm_hoststatus when the host is saved.
	 */
	private Integer currentState;

	public HostBean() {
	}

	public Integer getCurrentState() {
		return currentState;
	}

	public void setCurrentState(Integer currentState) {
		this.currentState = currentState;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getHostName(), getHostObjectId(), getHostId());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof HostBean)) {
			return false;
		}
		HostBean other = (HostBean) obj;
		return Objects.equals(getHostName(), other.getHostName())
				&& Objects.equals(getHostObjectId(), other.getHostObjectId())
				&& Objects.equals(getHostId(), other.getHostId());
	}
}
