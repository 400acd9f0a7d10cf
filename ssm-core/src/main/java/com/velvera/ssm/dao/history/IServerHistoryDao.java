/*
 * Declares data access for three record kinds: server state history, program history and program
 * status. Reads list or count ServerStateHistoryBean rows, optionally filtered by a date range, a
 * query string and a level. Writes go through save for ServerHistoryBean and saveOrUpdate for
 * ServerStatusBean, and the single status lookup is keyed by resource type.
 */
package com.velvera.ssm.dao.history;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.vo.ServerHistoryBean;
import com.velvera.ssm.dao.history.vo.ServerStateHistoryBean;
import com.velvera.ssm.dao.history.vo.ServerStatusBean;

import java.util.Date;
import java.util.List;

public interface IServerHistoryDao {

	public List<ServerStateHistoryBean> getServerStateHistories();

	public List<ServerStateHistoryBean> getServerStateHistoriesByDate(
			Date startDate, Date endDate);

	public List<ServerStateHistoryBean> getServerStateHistoriesByQueryObject(
			Date startDate, Date endDate, String queryObject, Integer level);

	public long getServerStateHistorySizeByDate(Date startDate, Date endDate);

	public long getServerStateHistorySizeByQueryObject(Date startDate,
			Date endDate, String queryObject, Integer level);

	/**
	 * Deprecated, so callers get a compiler warning; save and saveOrUpdate are the write methods
	 * here that are not deprecated.
	 */
	@Deprecated
	public void saveServerStateHistory(ServerStateHistoryBean serverStateHistoryBean);

	public void deleteAll() throws DAOCheckException;

	public ServerStatusBean getServerStateHistory(int resourceType)
			throws DAOCheckException;;

	public void save(ServerHistoryBean serverHistoryBean)
			throws DAOCheckException;;

	public void saveOrUpdate(ServerStatusBean serverStatusBean)
			throws DAOCheckException;;
}
