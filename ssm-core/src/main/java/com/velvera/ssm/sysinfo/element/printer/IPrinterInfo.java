/*
 * Marker type for printer element info that adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.printer;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IPrinterInfo extends IElementInfo {

}
