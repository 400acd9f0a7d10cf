/*
 * Marker type for serial port element info that adds nothing to IElementInfo.
 */
package com.velvera.ssm.sysinfo.element.serialport;

import com.velvera.ssm.sysinfo.core.IElementInfo;

public interface ISerialPortInfo extends IElementInfo {

}
