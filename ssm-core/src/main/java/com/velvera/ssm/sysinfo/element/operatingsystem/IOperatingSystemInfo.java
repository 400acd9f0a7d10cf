/*
 * Marker type for operating system element info, adding no methods.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IOperatingSystemInfo  extends IElementInfo
{
}
