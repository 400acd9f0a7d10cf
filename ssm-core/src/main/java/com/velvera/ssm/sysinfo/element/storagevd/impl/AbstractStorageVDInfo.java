/*
 * Holds the 25 fixed virtual drive headings in one static array shared by all subclasses; both
 * accessors hand out a new copy, so a caller may change the returned array without affecting the
 * shared list.
 */
package com.velvera.ssm.sysinfo.element.storagevd.impl;

import java.util.Arrays;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;

/**
 * Supplies only the headings of a virtual drive row; the labels double as the keys looked up in the adapter tool output.
 */
public abstract class AbstractStorageVDInfo extends AbstractElementInfo implements IStorageVDInfo {
  /**
   * Positional: inserting or moving a label changes the index at which every later heading is
   * returned.
   */
  private static String[] displayFields = { "Adapter ID", "DiskGroup ID", "VD ID", "Target ID", "VD Name", "RAID Level", "Size", "Mirror Data", "Strip Size", "Number Of Drives", "Span Depth", "Default Cache Policy", "Current Cache Policy", "Default Access Policy", "Current Access Policy", "Disk Cache Policy", "Encryption Type", "Default Power Savings Policy", "Current Power Savings Policy", "Can spin up in 1 minute", "LD has drives that support T10 power conditions", "LD's IO profile supports MAX power savings with cached writes", "Bad Blocks Exist", "Is VD Cached", "State" };

  @Override
  public String[] getDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  /**
   * Same headings as getDisplayFields, but callable without an instance.
   */
  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
}
