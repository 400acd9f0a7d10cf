package com.velvera.ssm.dao.host.vo;

import com.velvera.ssm.dao.persistent.po.SsmHosts;
import java.io.Serializable;

public class HostBean extends SsmHosts implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer currentState;

	public HostBean() {
	}

	public Integer getCurrentState() {
		return currentState;
	}

	public void setCurrentState(Integer currentState) {
		this.currentState = currentState;
	}
}
