/*
 * Marker interface for startup command infos; it adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.startupcmd;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IStartupCommandInfo extends IElementInfo
{
}
