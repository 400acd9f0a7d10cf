/*
 * Supplies the OEM string element's two display labels and an iterator over its records.
 * iterator() passes the subclass's getRecords() output through returnList and hands it to
 * GenericIterator with the two OEM string attributes, in the order listed in mappingFieldEnum.
 * Each call to iterator() runs getRecords() again, so it reads the table again.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.oemstring.IOemStringInfo;
import com.velvera.ssm.sysinfo.element.oemstring.OemStringEnum;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractOemStringInfo extends AbstractElementInfo implements IOemStringInfo {
	private static final IAttribute[] mappingFieldEnum = { OemStringEnum.OEM_STRING_1, OemStringEnum.OEM_STRING_2 };

  private static final String[] displayFields = { OemStringEnum.OEM_STRING_1.getDisplayName(),
                                                  OemStringEnum.OEM_STRING_2.getDisplayName() };								
  @Override
  public String[] getDisplayFields() {
	  // Copying through a list returns a new array on every call, so a caller that writes into the
	  // result cannot change the shared static labels.
	  return Arrays.asList(displayFields).toArray(new String[0]);
  }
  
  public static String[] getStaticDisplayFields() {
	  return Arrays.asList(displayFields).toArray(new String[0]);
  }  
  
	@Override
	public Iterator<IElement> iterator() {

		return new GenericIterator<IElement>(SysInfoNameEnum.oemstrings, mappingFieldEnum, returnList(getRecords()));
	}
}
