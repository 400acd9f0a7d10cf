package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * One row of the call-home history table; only its id is read here.
 */
public class CallhomeHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer historyId;

	public CallhomeHistory() {
	}

	public Integer getHistoryId() {
		return historyId;
	}

	public void setHistoryId(Integer historyId) {
		this.historyId = historyId;
	}
}
