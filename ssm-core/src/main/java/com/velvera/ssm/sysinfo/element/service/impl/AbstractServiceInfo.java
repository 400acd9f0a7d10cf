package com.velvera.ssm.sysinfo.element.service.impl;

import java.util.Arrays;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.service.IServiceInfo;

/**
 * Supplies only the headings of a service row: name, description, executable path and run state.
 */
public abstract class AbstractServiceInfo extends AbstractElementInfo implements IServiceInfo {
  private static String[] displayFields = { "Name", "Description", "Path Name", "State" };

  @Override
  public String[] getDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
}
