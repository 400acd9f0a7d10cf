package com.velvera.ssm.sysinfo.element.startupcmd.impl;

import java.util.Arrays;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.IStartupCommandInfo;

/**
 * Supplies only the headings of a startup command row, in the order of the Win32_StartupCommand query.
 */
public abstract class AbstractStartupCommandInfo extends AbstractElementInfo implements IStartupCommandInfo {
  private static String[] displayFields = { "Description", "Command", "User" };

  @Override
  public String[] getDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
}
