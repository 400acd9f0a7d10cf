/*
 * Marker type for system enclosure info providers; it adds no members.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ISystemEnclosureInfo extends IElementInfo
{
}
