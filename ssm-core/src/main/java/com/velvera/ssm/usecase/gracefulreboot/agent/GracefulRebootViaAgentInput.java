/*
 * Carries the host object id as text; the interactor parses it to an int and treats text that is
 * not a number as a missing host.
 */
package com.velvera.ssm.usecase.gracefulreboot.agent;

import com.velvera.ssm.domain.usecase.Input;

public class GracefulRebootViaAgentInput implements Input {

	private static final long serialVersionUID = 1L;

	private String hostObjId;

	public String getHostObjId() {
		return hostObjId;
	}

	public void setHostObjId(String hostObjId) {
		this.hostObjId = hostObjId;
	}

}
