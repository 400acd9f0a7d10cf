/*
 * Holds one logical memory reading as five string fields, one for each attribute in the logical
 * memory tables. Each field stays null until its setter runs.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.core.IElement;

public class LogicalMemory
    implements IElement
{
	/**
	 * The trailing numbers match getIndex of TOTAL_PH, TOTAL_VM, AVAILABLE_VM, TOTAL_PAGE_FILE and
	 * FREE_PM, in that order.
	 */
	private String totalPhysicalMemory; //1
	private String totalVirtualMemory; //3
	private String availableVirtualMemory; //5
	private String totalPageFileSpace; //7
	private String availablePhysicalMemory; //9

	public LogicalMemory()
	{
	}

	public String getTotalPhysicalMemory()
	{
		return totalPhysicalMemory;
	}

	/**
	 * The setters store values exactly as given, with no parsing or checks, so empty, null or
	 * non-numeric text is kept as it is.
	 */
	public void setTotalPhysicalMemory(String totalPhysicalMemory)
	{
		this.totalPhysicalMemory = totalPhysicalMemory;
	}

	public String getTotalVirtualMemory()
	{
		return totalVirtualMemory;
	}

	public void setTotalVirtualMemory(String totalVirtualMemory)
	{
		this.totalVirtualMemory = totalVirtualMemory;
	}

	public String getAvailableVirtualMemory()
	{
		return availableVirtualMemory;
	}

	public void setAvailableVirtualMemory(String availableVirtualMemory)
	{
		this.availableVirtualMemory = availableVirtualMemory;
	}

	public String getTotalPageFileSpace()
	{
		return totalPageFileSpace;
	}

	public void setTotalPageFileSpace(String totalPageFileSpace)
	{
		this.totalPageFileSpace = totalPageFileSpace;
	}

	public String getAvailablePhysicalMemory()
	{
		return availablePhysicalMemory;
	}

	public void setAvailablePhysicalMemory(String availablePhysicalMemory)
	{
		this.availablePhysicalMemory= availablePhysicalMemory;
	}	
}
