/*
 * Mutable holder for five operating system values, all kept as strings exactly as they were set.
 * The only derived value is getType(), which works out the OS type from the caption each time it
 * is called.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;

public class OperatingSystem implements IElement {
  /**
   * Caption is the only field that getType() reads; the other four hold memory figures as text.
   */
  private String caption;
  private String totalVisibleMemorySize;
  private String totalVirtualMemorySize;
  private String freeVirtualMemory;
  private String freePhysicalMemory;

  public String getTotalVisibleMemorySize() {
    return totalVisibleMemorySize;
  }

  public void setTotalVisibleMemorySize(String totalVisibleMemorySize) {
    this.totalVisibleMemorySize = totalVisibleMemorySize;
  }

  public String getTotalVirtualMemorySize() {
    return totalVirtualMemorySize;
  }

  public void setTotalVirtualMemorySize(String totalVirtualMemorySize) {
    this.totalVirtualMemorySize = totalVirtualMemorySize;
  }

	public String getFreeVirtualMemory() {
		return freeVirtualMemory;
	}

	public void setFreeVirtualMemory(String availableVirtualMemory) {
		this.freeVirtualMemory = availableVirtualMemory;
	}

	public String getFreePhysicalMemory() {
		return freePhysicalMemory;
	}

	public void setFreePhysicalMemory(String availablePhysicalMemory) {
		this.freePhysicalMemory = availablePhysicalMemory;
	}

	/**
	 * The type is not cached, so a later setCaption changes the result. If no caption has been
	 * set, null goes to parseType.
	 */
	public OSTypeEnum getType() {
		return OSTypeEnum.parseType(getCaption());
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
