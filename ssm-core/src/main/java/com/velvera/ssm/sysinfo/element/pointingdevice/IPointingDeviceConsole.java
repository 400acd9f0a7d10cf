package com.velvera.ssm.sysinfo.element.pointingdevice;

/**
 * Gather pointing device information for console UI.
 */
public interface IPointingDeviceConsole {
  /**
   * Returns the pointing device hardware information as text for the console UI.
   */
  String getHwInfo();
}
