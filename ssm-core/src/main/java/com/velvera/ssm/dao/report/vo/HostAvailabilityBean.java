package com.velvera.ssm.dao.report.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Object for Host Availability Report 
 */
public class HostAvailabilityBean implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private String name;
	private int objectId;
	private long scheduled_down = 0;
	private long scheduled_unreachable = 0;
	private long scheduled_up = 0;
	private Date time;
	private long undetermined_insufficient_data = 0;
	private long undetermined_server_not_running = 0;
	private long unscheduled_down = 0;
	private long unscheduled_unreachable = 0;
	private long unscheduled_up = 0;
	/**
	 * Defaults to false, which keeps undetermined time out of getTotal and so out of every
	 * percentage.
	 */
	private boolean isUseUndetermined = false;
	
	/**
	 * All counts start at zero and time stays null until setTime is called.
	 */
	public HostAvailabilityBean (int objectId, String name)
	{
		this.name = name;
		this.objectId = objectId;
	}
	
	/**
	 * Auto calculated total
	 * @return
	 */
	public long getTotal ()
	{
		// Only the unscheduled counts make up the total. The scheduled_* values never enter the
		// total or any percentage here.
		long total = unscheduled_up + unscheduled_down + unscheduled_unreachable;
		
		// The undetermined counts join the denominator only when the flag is on. So turning the
		// flag on lowers every other share. Example: up 90 and down 10 give down 0.10; adding 25
		// undetermined gives down 0.08.
		if (isUseUndetermined)
			total += undetermined_insufficient_data + undetermined_server_not_running;
		
		return total;
	}
	/**
	 * @return the name
	 */
	public String getName () 
	{
		return name;
	}
	/**
	 * @return the scheduled_down
	 */
	public long getScheduled_down () 
	{
		return scheduled_down;
	}
	/**
	 * @return the scheduled_unreachable
	 */
	public long getScheduled_unreachable () 
	{
		return scheduled_unreachable;
	}
	/**
	 * @return the scheduled_up
	 */
	public long getScheduled_up () 
	{
		return scheduled_up;
	}
	/**
	 * @return the time
	 */
	public Date getTime () 
	{
		return time;
	}
	/**
	 * @return the undetermined_insufficient_data
	 */
	public long getUndetermined_insufficient_data () 
	{
		return undetermined_insufficient_data;
	}
	/**
	 * @return the undetermined_server_not_running
	 */
	public long getUndetermined_server_not_running () 
	{
		return undetermined_server_not_running;
	}
	/**
	 * @return the unscheduled_down
	 */
	public long getUnscheduled_down () 
	{
		return unscheduled_down;
	}
	
	/**
	 * @return the unscheduled_down share of the total
	 */
	public double getUnscheduled_down_percent () 
	{
		// A zero total makes 0/0 NaN, which returns 0, and x/0 with x > 0 Infinity, which returns
		// 1. Negative results, including a long sum that overflowed to a negative total, return 0.
		double num = (double)unscheduled_down / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}
	
	/**
	 * @return the undetermined
	 */
	public double getUnscheduled_undetermined_percent () 
	{
		// With the flag off the undetermined counts are not in the total, so their share is
		// reported as 0 rather than as a ratio.
		if (!isUseUndetermined) return 0;
		
		double num = (double)(undetermined_insufficient_data+undetermined_server_not_running) / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}
	/**
	 * @return the unscheduled_unreachable
	 */
	public long getUnscheduled_unreachable () 
	{
		return unscheduled_unreachable;
	}
	
	/**
	 * @return the unscheduled_unreachable share of the total
	 */
	public double getUnscheduled_unreachable_percent () 
	{
		double num = (double)unscheduled_unreachable / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}
	
	/**
	 * @return the unscheduled_up
	 */
	public long getUnscheduled_up () 
	{
		return unscheduled_up;
	}
	
	/**
	 * @return the unscheduled_up share of the total
	 */
	public double getUnscheduled_up_percent () 
	{
		double num = (double)unscheduled_up / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName (String name) 
	{
		this.name = name;
	}
	/**
	 * @param scheduled_down the scheduled_down to set
	 */
	public void setScheduled_down (long scheduled_down) 
	{
		this.scheduled_down = scheduled_down;
	}
	/**
	 * @param scheduled_unreachable the scheduled_unreachable to set
	 */
	public void setScheduled_unreachable (long scheduled_unreachable) 
	{
		this.scheduled_unreachable = scheduled_unreachable;
	}
	/**
	 * @param scheduled_up the scheduled_up to set
	 */
	public void setScheduled_up (long scheduled_up) 
	{
		this.scheduled_up = scheduled_up;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime (Date time) 
	{
		this.time = time;
	}

	/**
	 * @param undetermined_insufficient_data the undetermined_insufficient_data to set
	 */
	public void setUndetermined_insufficient_data (
			long undetermined_insufficient_data) 
	{
		this.undetermined_insufficient_data = undetermined_insufficient_data;
	}

	/**
	 * @param undetermined_server_not_running the undetermined_server_not_running to set
	 */
	public void setUndetermined_server_not_running (
			long undetermined_server_not_running) 
	{
		this.undetermined_server_not_running = undetermined_server_not_running;
	}

	/**
	 * @param unscheduled_down the unscheduled_down to set
	 */
	public void setUnscheduled_down (long unscheduled_down) 
	{
		this.unscheduled_down = unscheduled_down;
	}

	/**
	 * @param unscheduled_unreachable the unscheduled_unreachable to set
	 */
	public void setUnscheduled_unreachable (long unscheduled_unreachable) 
	{
		this.unscheduled_unreachable = unscheduled_unreachable;
	}

	/**
	 * @param unscheduled_up the unscheduled_up to set
	 */
	public void setUnscheduled_up (long unscheduled_up) 
	{
		this.unscheduled_up = unscheduled_up;
	}

	/**
	 * Changes the denominator used by getTotal and every percentage getter, not only the
	 * undetermined share.
	 */
	public void setUseUndetermined (boolean isIncludeUndetermined) 
	{
		this.isUseUndetermined = isIncludeUndetermined;
	}

	public boolean isUseUndetermined () 
	{
		return isUseUndetermined;
	}

	public int getObjectId () 
	{
		return objectId;
	}

	public void setObjectId (int objectId) 
	{
		this.objectId = objectId;
	}
	
}
