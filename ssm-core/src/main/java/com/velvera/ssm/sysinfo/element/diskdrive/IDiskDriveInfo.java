/*
 * Marker type for disk drive information, adding nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.diskdrive;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface IDiskDriveInfo extends IElementInfo {

}
