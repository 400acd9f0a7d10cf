/*
 * Marks logical memory info types; it adds nothing to the element info contract.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ILogicalMemoryInfo
    extends IElementInfo
{

}
