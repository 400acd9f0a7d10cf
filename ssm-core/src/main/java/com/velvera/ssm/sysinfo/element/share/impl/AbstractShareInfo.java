package com.velvera.ssm.sysinfo.element.share.impl;

import java.util.Arrays;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.share.IShareInfo;

/**
 * Supplies only the headings of a share row, in the order of the Win32_Share query.
 */
public abstract class AbstractShareInfo extends AbstractElementInfo implements IShareInfo {
  private static String[] displayFields = { "Name", "Caption", "Path" };

  @Override
  public String[] getDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
}
