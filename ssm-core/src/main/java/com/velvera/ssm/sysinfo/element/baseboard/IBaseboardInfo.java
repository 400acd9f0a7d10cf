package com.velvera.ssm.sysinfo.element.baseboard;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * This interface define the Baseboard information for Baseboard information purpose.
 * 
 */
public interface IBaseboardInfo extends IElementInfo {
}
