package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.bioslog.DMIEventLog;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares DMIEventLog entries by getLogDate, earliest first. Entries without a date sort after
 * entries with one.
 */
public class LogDateComparator implements Comparator<Object>, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Sort using the log date.
	 */
	public int compare(Object arg0, Object arg1)
	{
		// Arguments that are not both DMIEventLog return 1.
		if( !(arg0 instanceof DMIEventLog && arg1 instanceof DMIEventLog)) {
			return 1;
		}

		DMIEventLog o1 = (DMIEventLog)arg0;
		DMIEventLog o2 = (DMIEventLog)arg1;

		// A null date sorts after a non-null date; two null dates are equal.
		if(null != o1.getLogDate() && null != o2.getLogDate()) {
			return o1.getLogDate().compareTo(o2.getLogDate());
		}
		else if(null == o1.getLogDate())
			return (null == o2.getLogDate()) ? 0 : 1;
		else
			return -1;
	}
}
