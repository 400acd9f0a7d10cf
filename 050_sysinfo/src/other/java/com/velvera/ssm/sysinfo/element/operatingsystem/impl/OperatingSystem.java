/*
 * Plain holder for operating system data in the IElement model. The four memory figures and the
 * caption are kept as strings and only stored or returned by their accessors. The OS type is not
 * stored; it is worked out from the caption each time it is asked for.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.OSTypeEnum;

public class OperatingSystem implements IElement
{
	/**
	 * Memory figures are kept as unparsed strings; no unit or number format is checked here.
	 */
	private String totalVisibleMemorySize;
	private String totalVirtualMemorySize;
	private String freeVirtualMemory;
	private String freePhysicalMemory;

	private String caption;
	
	public String getTotalVisibleMemorySize()
	{
		return totalVisibleMemorySize;
	}
	public void setTotalVisibleMemorySize(String totalVisibleMemorySize)
	{
		this.totalVisibleMemorySize = totalVisibleMemorySize;
	}
	public String getTotalVirtualMemorySize()
	{
		return totalVirtualMemorySize;
	}
	public void setTotalVirtualMemorySize(String totalVirtualMemorySize)
	{
		this.totalVirtualMemorySize = totalVirtualMemorySize;
	}
	public String getFreeVirtualMemory()
	{
		return freeVirtualMemory;
	}
	public void setFreeVirtualMemory(String freeVirtualMemory)
	{
		this.freeVirtualMemory = freeVirtualMemory;
	}
	public String getFreePhysicalMemory()
	{
		return freePhysicalMemory;
	}
	public void setFreePhysicalMemory(String freePhysicalMemory)
	{
		this.freePhysicalMemory = freePhysicalMemory;
	}

	/**
	 * The type is computed from the caption on every call, so it follows the latest setCaption
	 * value; a caption that was never set is passed to parseType as null.
	 */
	public OSTypeEnum getType()
	{
		return OSTypeEnum.parseType(getCaption());
	}
	
	public String getCaption()
	{
		return caption;
	}
	public void setCaption(String caption)
	{
		this.caption = caption;
	}


}
