/*
 * Declares a type that extends IElementInfo without adding any members.
 */
package com.velvera.ssm.sysinfo.element.bioslog;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IBiosLogInfo extends IElementInfo
{
}
