/*
 * Gives logical memory info types their shared field layout. Two static tables, built once at
 * class load, list the same five attributes in the same order: one holds enum constants, which are
 * handed to the iterator, and one holds display labels, which the getters return. iterator
 * combines the logical memory name, the constant table and the inherited records into a
 * GenericIterator.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.logicalmemory.ILogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.LogicalMemoryEnum;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractLogicalMemoryInfo extends AbstractElementInfo implements ILogicalMemoryInfo
{

	/**
	 * Holds only the first five constants, so the four size constants declared later never reach
	 * the iterator. Entry i carries index 2i+1; for example, entry 4, FREE_PM, has index 9.
	 */
	private static IAttribute[] mappingFieldEnum = new IAttribute[5];
	static {
		mappingFieldEnum[0] = LogicalMemoryEnum.TOTAL_PH;
		mappingFieldEnum[1] = LogicalMemoryEnum.TOTAL_VM;
		mappingFieldEnum[2] = LogicalMemoryEnum.AVAILABLE_VM;
		mappingFieldEnum[3] = LogicalMemoryEnum.TOTAL_PAGE_FILE;
		mappingFieldEnum[4] = LogicalMemoryEnum.FREE_PM;
	}

	private static String[] displayFields = new String[5];
	static {
		displayFields[0] = LogicalMemoryEnum.TOTAL_PH.getDisplayName();
		displayFields[1] = LogicalMemoryEnum.TOTAL_VM.getDisplayName();
		displayFields[2] = LogicalMemoryEnum.AVAILABLE_VM.getDisplayName();
		displayFields[3] = LogicalMemoryEnum.TOTAL_PAGE_FILE.getDisplayName();
		displayFields[4] = LogicalMemoryEnum.FREE_PM.getDisplayName();
	}

	@Override
	public String[] getDisplayFields()
	{
		// Passes through a list into a fresh array, so callers can change the result without
		// altering the shared static table.
		return Arrays.asList(AbstractLogicalMemoryInfo.displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields()
	{
		return Arrays.asList(AbstractLogicalMemoryInfo.displayFields).toArray(new String[0]);
	}

	@Override
	public Iterator<IElement> iterator()
	{
		// Each call builds a new iterator over the records that getRecords returns at that moment,
		// after they pass through returnList.
		return new GenericIterator<IElement>(SysInfoNameEnum.logicalmemory,
											 mappingFieldEnum,
											 returnList(getRecords()));
	}
}
