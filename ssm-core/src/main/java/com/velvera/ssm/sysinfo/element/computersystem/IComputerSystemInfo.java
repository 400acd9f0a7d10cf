/*
 * Marker type for computer system information, adding nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.computersystem;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IComputerSystemInfo extends IElementInfo {

}
