package com.velvera.ssm.dao.report.vo;

import java.io.Serializable;

/**
 * Plain holder for one host state row. Nothing is validated, and timeKnown is not checked against
 * timeTotal.
 */
public class HostStateReportBean implements Serializable 
{
	private static final long serialVersionUID = -7758563735864594177L;

	private int displayState;
	private String timePeriod;
	private double timeTotal;
	private int timeKnown;
	
	/**
	 * Leaves the numbers at 0 and timePeriod null until the setters run.
	 */
	public HostStateReportBean ()
	{
		
	}
	
	/**
	 * @return the displayState
	 */
	public int getDisplayState () 
	{
		return displayState;
	}
	/**
	 * @param displayState the displayState to set
	 */
	public void setDisplayState (int displayState) 
	{
		this.displayState = displayState;
	}
	/**
	 * @return the timePeriod
	 */
	public String getTimePeriod () 
	{
		return timePeriod;
	}
	/**
	 * @param timePeriod the timePeriod to set
	 */
	public void setTimePeriod (String timePeriod) 
	{
		this.timePeriod = timePeriod;
	}
	/**
	 * @return the timeTotal
	 */
	public double getTimeTotal () 
	{
		return timeTotal;
	}
	/**
	 * @param timeTotal the timeTotal to set
	 */
	public void setTimeTotal (double timeTotal) 
	{
		this.timeTotal = timeTotal;
	}
	/**
	 * @return the timeKnown
	 */
	public int getTimeKnown () 
	{
		return timeKnown;
	}
	/**
	 * @param timeKnown the timeKnown to set
	 */
	public void setTimeKnown (int timeKnown) 
	{
		this.timeKnown = timeKnown;
	}
}
