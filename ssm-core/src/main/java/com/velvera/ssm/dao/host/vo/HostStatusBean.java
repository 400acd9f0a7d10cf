/*
 * Host status bean that extends SsmHoststatus with a list of StateHistoryBean entries, the same
 * element type that IHistoryDao.getLastTwoStateHistoryBean returns.
 */
package com.velvera.ssm.dao.host.vo;

import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.persistent.po.SsmHoststatus;

import java.io.Serializable;
import java.util.List;

public class HostStatusBean extends SsmHoststatus implements Serializable {

	private static final long serialVersionUID = 4668100105805070509L;

	private List<StateHistoryBean> lastTwoStateHistory;

	public List<StateHistoryBean> getLastTwoStateHistory() {
		return lastTwoStateHistory;
	}

	public void setLastTwoStateHistory(
			List<StateHistoryBean> lastTwoStateHistory) {
		// Keeps the caller's list reference as given; nothing here limits the list to two entries.
		this.lastTwoStateHistory = lastTwoStateHistory;
	}
}
