/*
 * Marker interface for system configuration option infos; it adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ISysCfgOptionInfo extends IElementInfo
{
}
