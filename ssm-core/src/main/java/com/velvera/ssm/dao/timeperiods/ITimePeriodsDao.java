/*
 * Declares saving, updating, deleting and listing of time periods and their time ranges as beans.
 */
package com.velvera.ssm.dao.timeperiods;

import com.velvera.ssm.dao.timeperiods.vo.TimePeriodBean;
import com.velvera.ssm.dao.timeperiods.vo.TimeRangesBean;

import java.util.List;

/**
 * Marked deprecated, so compilers warn at each use.
 */
@Deprecated
public interface ITimePeriodsDao {
	
	public int save(TimePeriodBean timePeriod);
	
	public int update(TimePeriodBean timePeriod);
	
	public void delete(int objectId);
	
	public List<TimePeriodBean> getTimeperiods(int objectId);
	
	/**
	 * Range operations take a time period id; range listing also filters by type.
	 */
	public int save(int timePeriodId, TimeRangesBean timeRangeBean);
	
	public int update(int timePeriodId, TimeRangesBean timeRangeBean);
	
	public void deleteTimeRange(int id);
	
	public List<TimeRangesBean> getTimeRanges(int timePeriodId, int type);
}
