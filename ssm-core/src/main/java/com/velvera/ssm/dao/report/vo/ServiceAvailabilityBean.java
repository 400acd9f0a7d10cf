/*
 * Holds one service's time counts by state, split into unscheduled, undetermined and scheduled
 * groups, plus the name, host, object id and time that identify the row. getTotal adds the four
 * unscheduled counts and adds the two undetermined counts only when isUseUndetermined is true.
 * Each ratio getter divides one count by that total and returns a share between 0 and 1, not a
 * value out of 100. The flag changes both the total and every ratio, so set it before reading
 * them.
 */
package com.velvera.ssm.dao.report.vo;

import java.io.Serializable;
import java.util.Date;

public class ServiceAvailabilityBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//### Unscheduled
	private String name;
	/**
	 * The four unscheduled counts are always part of getTotal, so each unscheduled ratio is a
	 * share of at least these four.
	 */
	private long unscheduled_ok = 0;
	private long unscheduled_warning = 0;
	private long unscheduled_critical = 0;
	private long unscheduled_unknown = 0;
	
	//### Undetermined
	private long undetermined_insufficient_data = 0;
	/**
	 * The two undetermined counts enter getTotal and the undetermined ratio only when
	 * isUseUndetermined is true; otherwise they are stored but ignored.
	 */
	private long undetermined_server_not_running = 0;
	
	//### Scheduled
	private long scheduled_ok = 0;
	/**
	 * Scheduled counts are stored and returned only: getTotal and the ratio getters never read
	 * them.
	 */
	private long scheduled_warning = 0;
	private long scheduled_critical = 0;
	private long scheduled_unknown = 0;
	
	private Date time;
	
	//### Other
	private String hostName;
	private int objectId;
	
	/**
	 * Defaults to false, so a new bean leaves undetermined time out of the total until
	 * setUseUndetermined(true) is called.
	 */
	private boolean isUseUndetermined = false;

	/**
	 * @return the isUseUndetermined
	 */
	public boolean isUseUndetermined ()
	{
		return isUseUndetermined;
	}

	/**
	 * @param aIsUseUndetermined
	 *            the isUseUndetermined to set
	 */
	public void setUseUndetermined (boolean aIsUseUndetermined)
	{
		isUseUndetermined = aIsUseUndetermined;

	}
	
	/**
	 * Sets only objectId; name and hostName stay null and every count stays 0 until the setters
	 * fill them.
	 */
	public ServiceAvailabilityBean (int objectId)
	{
		this.objectId = objectId;
	}
	
	/**
	 * Leaves objectId at 0.
	 */
	public ServiceAvailabilityBean ()
	{
		super();
	}

	public String getName ()
	{
		return name;
	}

	public void setName (String name)
	{
		this.name = name;
	}

	public long getUnscheduled_ok ()
	{
		return unscheduled_ok;
	}

	public void setUnscheduled_ok (long unscheduled_ok)
	{
		this.unscheduled_ok = unscheduled_ok;
	}

	public long getUnscheduled_warning ()
	{
		return unscheduled_warning;
	}

	public void setUnscheduled_warning (long unscheduled_warning)
	{
		this.unscheduled_warning = unscheduled_warning;
	}

	public long getUnscheduled_critical ()
	{
		return unscheduled_critical;
	}

	public void setUnscheduled_critical (long unscheduled_critical)
	{
		this.unscheduled_critical = unscheduled_critical;
	}

	public long getUnscheduled_unknown ()
	{
		return unscheduled_unknown;
	}

	public void setUnscheduled_unknown (long unscheduled_unknown)
	{
		this.unscheduled_unknown = unscheduled_unknown;
	}

	public long getUndetermined_insufficient_data ()
	{
		return undetermined_insufficient_data;
	}

	public void setUndetermined_insufficient_data (
			long undetermined_insufficient_data)
	{
		this.undetermined_insufficient_data = undetermined_insufficient_data;
	}

	public long getUndetermined_server_not_running ()
	{
		return undetermined_server_not_running;
	}

	public void setUndetermined_server_not_running (
			long undetermined_server_not_running)
	{
		this.undetermined_server_not_running = undetermined_server_not_running;
	}

	public long getScheduled_ok ()
	{
		return scheduled_ok;
	}

	public void setScheduled_ok (long scheduled_ok)
	{
		this.scheduled_ok = scheduled_ok;
	}

	public long getScheduled_warning ()
	{
		return scheduled_warning;
	}

	public void setScheduled_warning (long scheduled_warning)
	{
		this.scheduled_warning = scheduled_warning;
	}

	public long getScheduled_critical ()
	{
		return scheduled_critical;
	}

	public void setScheduled_critical (long scheduled_critical)
	{
		this.scheduled_critical = scheduled_critical;
	}

	public long getScheduled_unknown ()
	{
		return scheduled_unknown;
	}

	public void setScheduled_unknown (long scheduled_unknown)
	{
		this.scheduled_unknown = scheduled_unknown;
	}
	
	public Date getTime ()
	{
		return time;
	}

	public void setTime (Date time)
	{
		this.time = time;
	}

	public String getHostName ()
	{
		return hostName;
	}

	public void setHostName (String hostName)
	{
		this.hostName = hostName;
	}
	
	public int getObjectId ()
	{
		return objectId;
	}

	public void setObjectId (int objectId)
	{
		this.objectId = objectId;
	}

	//### Calculated
	public long getTotal ()
	{
		// Example: ok 30, warning 10, critical 0 and unknown 0 give 40 here.
		long total = unscheduled_ok + unscheduled_warning + unscheduled_critical + unscheduled_unknown;
		
		// Continuing the example, undetermined counts of 10 and 0 raise the total to 50 when the
		// flag is on, and it stays 40 when it is off.
		if (isUseUndetermined)
			total += undetermined_insufficient_data + undetermined_server_not_running;
		
		return total;
	}
	
	/**
	 * @return the undetermined
	 */
	public double getUnscheduled_undetermined_percent () 
	{
		// With the flag off the undetermined share is 0 whatever the undetermined counts hold,
		// which matches getTotal leaving them out.
		if (!isUseUndetermined) return 0;
		
		// With the flag on, undetermined counts of 10 and 0 over a total of 50 give 0.2.
		double num = (double)(undetermined_insufficient_data+undetermined_server_not_running) / (double)getTotal();
		// When every counted value is 0 the division is 0/0, which gives NaN, so the share is
		// reported as 0; a negative share is also reported as 0.
		if (Double.isNaN(num) || num < 0) return 0;
		// A non-zero count over a zero total gives infinity, which is reported as 1. For example,
		// ok 5 and warning -5 give a total of 0, and 5/0 returns 1.
		return (Double.isInfinite(num)) ? 1 : num;
	}
	
	public double getUnscheduled_ok_percent ()
	{
		// Same guards as the undetermined share: ok 30 over 50 gives 0.6 with the flag on, and 30
		// over 40 gives 0.75 with it off.
		double num = (double)unscheduled_ok / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}

	public double getUnscheduled_warning_percent ()
	{
		double num = (double)unscheduled_warning / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}
	
	public double getUnscheduled_critical_percent ()
	{
		double num = (double)unscheduled_critical / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}

	public double getUnscheduled_unknown_percent ()
	{
		double num = (double)unscheduled_unknown / (double)getTotal();
		if (Double.isNaN(num) || num < 0) return 0;
		return (Double.isInfinite(num)) ? 1 : num;
	}

}
