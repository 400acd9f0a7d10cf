/*
 * Declares data access for state history records carried as StateHistoryBean. Callers can list all
 * records, list or count them within a date range, and narrow by object id, status and type. They
 * can also save, update, fetch one record by object id and type, and clear all records; only
 * deleteAll declares DAOCheckException.
 */
package com.velvera.ssm.dao.history;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;

import java.util.Date;
import java.util.List;

public interface IHistoryDao {

	public List<StateHistoryBean> getStateHistories();

	public List<StateHistoryBean> getStateHistoriesByDate(Date startDate,
			Date endDate);

	/**
	 * The filters are boxed Integer values, so a caller may pass null, and how a null filter is
	 * treated is left to the implementation.
	 */
	public List<StateHistoryBean> getStateHistoriesByQueryObject(
			Date startDate, Date endDate, Integer objectId, Integer hostStatus,
			Integer objectType);

	public long getStateHistorySizeByDate(Date startDate, Date endDate);

	public long getStateHistorySizeByQueryObject(Date startDate, Date endDate,
			Integer objectId, Integer status, Integer objectType);

	public void saveStateHistory(StateHistoryBean newHistory);

	public void update(StateHistoryBean stateHistoryBean);

	public StateHistoryBean getStateHistory(int objectId, int objectType);

	public void deleteAll() throws DAOCheckException;

	public List<StateHistoryBean> getLastTwoStateHistoryBean(int objectId,
			int objectType);

}
