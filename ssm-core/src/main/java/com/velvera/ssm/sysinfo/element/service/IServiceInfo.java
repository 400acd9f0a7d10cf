/*
 * Marker interface for service infos; it adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.service;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IServiceInfo extends IElementInfo
{
}
