package com.velvera.ssm.sysinfo.element.pointingdevice;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * The interface of PointingDeviceInfo.
 *
 */
public interface IPointingDeviceInfo extends IElementInfo {

}
