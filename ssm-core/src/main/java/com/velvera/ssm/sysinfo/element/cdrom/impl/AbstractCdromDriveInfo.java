/*
 * Supplies eight fixed column labels for drive element info, from Drive through Volume Serial
 * Number. The instance getter and the static getter both copy the static array into a new one, so
 * callers may modify what they get without changing the labels seen by later calls.
 */
package com.velvera.ssm.sysinfo.element.cdrom.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.cdrom.ICdromDriveInfo;

import java.util.Arrays;

public abstract class AbstractCdromDriveInfo extends AbstractElementInfo implements ICdromDriveInfo
{
	private static String[] displayFields = {
		"Drive",
		"Name",
		"Manufacturer",
		"Media Type",
		"Size (Bytes)",
		"Transfer Rate (KBs/Second)",
		"Volume Name",
		"Volume Serial Number"
	};

	public String[] getDisplayFields()
	{
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields()
	{
		return Arrays.asList(displayFields).toArray(new String[0]);
	}
}
