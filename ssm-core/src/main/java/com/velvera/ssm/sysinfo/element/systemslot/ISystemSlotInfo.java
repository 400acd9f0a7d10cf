/*
 * Marker type for system slot info providers; it adds no members.
 */
package com.velvera.ssm.sysinfo.element.systemslot;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ISystemSlotInfo extends IElementInfo
{
}
