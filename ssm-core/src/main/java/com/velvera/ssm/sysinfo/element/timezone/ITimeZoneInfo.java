/*
 * Marker type for time zone info providers; it adds no members.
 */
package com.velvera.ssm.sysinfo.element.timezone;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ITimeZoneInfo extends IElementInfo
{
}
