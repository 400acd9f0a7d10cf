/*
 * Declares nothing beyond IElementInfo; it is only a separate type.
 */
package com.velvera.ssm.sysinfo.element.powersupply;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ISysPowerSupplyInfo extends IElementInfo {

}
