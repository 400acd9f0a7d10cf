/*
 * Marker interface for share infos; it adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.share;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IShareInfo extends IElementInfo
{
}
