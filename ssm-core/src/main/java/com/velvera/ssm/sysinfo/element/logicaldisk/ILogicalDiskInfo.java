package com.velvera.ssm.sysinfo.element.logicaldisk;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Defines the management interface of logical disk.
 */
public interface ILogicalDiskInfo extends IElementInfo {
}
