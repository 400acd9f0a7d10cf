package com.velvera.ssm.sysinfo.element.serialport.impl;

import java.util.Arrays;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.serialport.ISerialPortInfo;

/**
 * Supplies only the headings of a serial port row, in the order of the Win32_SerialPort query.
 */
public abstract class AbstractSerialPortInfo extends AbstractElementInfo implements ISerialPortInfo {
  private static String[] displayFields = { "Device ID", "Name", "OS Auto Discovered", "Provider Type" };

  @Override
  public String[] getDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
}
