/*
 * Declares a type that extends IElementInfo with no added members.
 */
package com.velvera.ssm.sysinfo.element.cmmswitch;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ICmmSwitchInfo extends IElementInfo
{
}
