/*
 * Marker type for desktop monitor information, adding nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.desktopmonitor;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IDesktopMonitorInfo extends IElementInfo {

}
