package com.velvera.ssm.sysinfo.element.ipmi;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Defines the management interface of IPMI.
 */
public interface IIPMIInfo extends IElementInfo {
}
