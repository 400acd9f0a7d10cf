package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceInfo;

import java.util.Arrays;

/**
 * The base class of PointingDeviceInfo.
 *
 */
public abstract class AbstractPointingDeviceInfo extends AbstractElementInfo implements IPointingDeviceInfo {
  /**
   * The fields of console mode UI.
   */
  private static String[] displayFields = { "Name", "Description", "Hardware Type",
      "Manufacturer", "Inf File Name", "Inf Section" };

  /**
   * Used old UI.
   * @return console mode UI fields array
   */
  @Override
  public String[] getDisplayFields() {
    // Returns a new array on each call, so callers cannot change the shared field list.
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  /**
   * Used old UI.
   * @return console mode UI fields array
   */
  public static String[] getStaticDisplayFields() {
    // Returns the same fields as getDisplayFields, as a fresh copy.
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
}
