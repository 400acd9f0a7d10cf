/*
 * Adds to the inherited SsmServicestatus fields a list of StateHistoryBean entries, which a caller
 * attaches and reads back through a plain getter and setter pair.
 */
package com.velvera.ssm.dao.service.vo;

import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.persistent.po.SsmServicestatus;

import java.io.Serializable;
import java.util.List;

public class ServiceStatusBean extends SsmServicestatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not a field of SsmServicestatus; it stays null until set.
	 */
	private List<StateHistoryBean> lastTwoStateHistory;

	public List<StateHistoryBean> getLastTwoStateHistory() {
		return lastTwoStateHistory;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes to that list show through the
	 * getter.
	 */
	public void setLastTwoStateHistory(List<StateHistoryBean> lastTwoStateHistory) {
		this.lastTwoStateHistory = lastTwoStateHistory;
	}
}
