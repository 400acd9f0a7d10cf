/*
 * Marks BIOS element-info types and adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.bios;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IBiosInfo extends IElementInfo
{
}
