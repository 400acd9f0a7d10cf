/*
 * Base for operating system element info that supplies a fixed list of display labels and an
 * iterator over the subclass's records. Two separate lists drive it. displayFields holds twenty
 * labels for display. mappingFieldEnum holds only five attributes, and these are what the iterator
 * gets with the rows from getRecords(). So the iterator works with the caption and the four memory
 * figures, not with every displayed field.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.operatingsystem.IOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.OperatingSystemEnum;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractOperatingSystemInfo  extends AbstractElementInfo implements IOperatingSystemInfo {

  /**
   * The five attributes go to GenericIterator in this order. The visible memory total comes before
   * the virtual one here, which is the reverse of the order in displayFields.
   */
  private static final IAttribute[] mappingFieldEnum = { OperatingSystemEnum.CAPTION,
                                                         OperatingSystemEnum.FREE_PM,
                                                         OperatingSystemEnum.FREE_VM,
                                                         OperatingSystemEnum.TOTAL_VISIBLE_SIZE,
                                                         OperatingSystemEnum.TOTAL_VM_SIZE };

  /**
   * There are twenty labels. The list uses DESCRIPTION, not OS_DESCRIPTION; both have the label
   * index 3. The array is not final, so any code in this class could swap it for another.
   */
  private static String[] displayFields = { OperatingSystemEnum.CAPTION.getDisplayName(),
                                            OperatingSystemEnum.DESCRIPTION.getDisplayName(),
                                            OperatingSystemEnum.VERSION.getDisplayName(),
                                            OperatingSystemEnum.BUILD_TYPE.getDisplayName(),
                                            OperatingSystemEnum.CSD_VERSION.getDisplayName(),
                                            OperatingSystemEnum.MANUFACTURER.getDisplayName(),
                                            OperatingSystemEnum.SERIAL_NUMBER.getDisplayName(),
                                            OperatingSystemEnum.REGISTERED_USER.getDisplayName(),
                                            OperatingSystemEnum.ORGANIZATION.getDisplayName(),
                                            OperatingSystemEnum.WIN_DIRECTORY.getDisplayName(),
                                            OperatingSystemEnum.SYS_DIRECTORY.getDisplayName(),
                                            OperatingSystemEnum.FREE_PM.getDisplayName(),
                                            OperatingSystemEnum.FREE_SIPF.getDisplayName(),
						OperatingSystemEnum.FREE_VM.getDisplayName(),
						OperatingSystemEnum.MAX_PM.getDisplayName(),
						OperatingSystemEnum.NUMBER_OF_PROCESS.getDisplayName(),
						OperatingSystemEnum.NUMBER_OF_USERS.getDisplayName(),
						OperatingSystemEnum.USED_SIPF.getDisplayName(),
                                            OperatingSystemEnum.TOTAL_VM_SIZE.getDisplayName(),
                                            OperatingSystemEnum.TOTAL_VISIBLE_SIZE.getDisplayName()};	


  @Override
  public String[] getDisplayFields() {
    // Each call returns a new copy, so changes a caller makes to the result never reach
    // displayFields.
    return Arrays.asList(displayFields).toArray(new String[0]);
  }

  public static String[] getStaticDisplayFields() {
    return Arrays.asList(displayFields).toArray(new String[0]);
  }
  
  @Override
  public Iterator<IElement> iterator() {
    // Each call gets the records again from the subclass.
    return new GenericIterator<IElement>(SysInfoNameEnum.os, mappingFieldEnum, returnList(getRecords()));
  }
}
