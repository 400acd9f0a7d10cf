/*
 * Declares lookup, listing, save, update and delete operations for time period configurations,
 * mostly keyed by a host id, with each mutation returning an int. Every save, update and delete
 * has a matching overload that also takes a ServerModelContextAdapter. Save accepts either a whole
 * ITimeperiodConfig or a name plus a SchedulePeriod, along with either a numeric type or a
 * comment.
 */
package com.velvera.ssm.dao.timeperiods;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.List;

public interface ITimePeriodConfigDao {
	public ITimeperiodConfig getTimperiodConfig(int objectId);
	public ITimeperiodConfig getTimperiodConfig(String name, int hostID);
	public ITimeperiodConfig getTimperiodConfig(int objectId, int hostID);
	/**
	 * Filters a host's time periods by an int type code.
	 */
	public List<ITimeperiodConfig> listTimperiods(int hostId, int type);
	public int save(ITimeperiodConfig timeperiodConfig, int hostID);
	public int save(String timeperiodName, int hostID, int type, SchedulePeriod schedulePeriod);
	public int save(String timeperiodName, int hostID, String comment, SchedulePeriod schedulePeriod);
	public int save(ITimeperiodConfig timeperiodConfig, int hostID, final ServerModelContextAdapter adapterServer);
	public int save(String timeperiodName, int hostID, int type, SchedulePeriod schedulePeriod, final ServerModelContextAdapter adapterServer);
	public int save(String timeperiodName, int hostID, String comment, SchedulePeriod schedulePeriod, final ServerModelContextAdapter adapterServer);
	public int update(ITimeperiodConfig iTimeperiodConfig, int hostID);
	public int update(ITimeperiodConfig iTimeperiodConfig, int hostID, final ServerModelContextAdapter adapterServer);
	public int delete(String timePeriodName, int hostId);
	public int delete(int objectId);
	public int delete(String timePeriodName, int hostId, final ServerModelContextAdapter adapterServer);
	/**
	 * Pairs with delete(int objectId) but names the id timePeriodId.
	 */
	public int delete(int timePeriodId, final ServerModelContextAdapter adapterServer);
}
