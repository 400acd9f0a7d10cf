/*
 * Declares a type that extends IElementInfo with no added members.
 */
package com.velvera.ssm.sysinfo.element.computersummary;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IComputerSummaryInfo extends IElementInfo
{
}
