/*
 * Supplies four fixed column labels for log element info. Both getters return a new array on each
 * call, so a caller that changes the result leaves the shared static labels untouched.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogInfo;

import java.util.Arrays;

public abstract class AbstractBiosLogInfo extends AbstractElementInfo implements IBiosLogInfo
{
	private static final String[] displayFields = new String[] {
		"ReadStatus", "Type", "Date Time", "Handler"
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
