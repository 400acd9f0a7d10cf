package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.bioslog.DMIEventLog;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares DMIEventLog entries by getLogDate. It returns 0 when the first date is earlier and 1 in
 * every other case.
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

		// A null date on either side returns 1.
		if(null != o1.getLogDate() && null != o2.getLogDate()) {
			if(o1.getLogDate().compareTo(o2.getLogDate()) < 0)
				return 0;
			else
				return 1;
		}
		else
			return 1;
	}
}
