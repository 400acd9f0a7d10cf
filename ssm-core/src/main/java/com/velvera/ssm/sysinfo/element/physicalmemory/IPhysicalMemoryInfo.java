/*
 * Physical memory info contract: it adds total capacity as a BigDecimal, plus the designed slot
 * count and the total count.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory;

import com.velvera.ssm.sysinfo.core.IElementInfo;

import java.math.BigDecimal;

public interface IPhysicalMemoryInfo  extends IElementInfo
{
	public BigDecimal getTotalCapacity();
	public int getHwDesignedCount();
	public int getTotalCount();
}
