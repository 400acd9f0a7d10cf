package com.velvera.ssm.sysinfo.element.floppydrive;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Defines the management interface of floppy drive.
 */
public interface IFloppyDriveInfo extends IElementInfo {
}
