/*
 * Marker type for process element info that adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.process;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IProcessInfo extends IElementInfo {

}
