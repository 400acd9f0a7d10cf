/*
 * Holds one fixed heading in a static array and hands out a new one-element copy from either
 * accessor, with or without an instance.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import java.util.Arrays;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.syscfgopt.ISysCfgOptionInfo;

/**
 * Supplies only the heading of the single system configuration option column (SMBIOS type 12).
 */
public abstract class AbstractSysCfgOptionInfo extends AbstractElementInfo implements ISysCfgOptionInfo {
  private static String[] displayFields = { "System Cfg Option" };

  @Override
  public String[] getDisplayFields() {
    // The copy keeps callers from altering the shared static heading.
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
}
