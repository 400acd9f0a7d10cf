/*
 * Declares one operation, find, which returns a list of DMIEventLog entries.
 */
package com.velvera.ssm.sysinfo.element.bioslog;

import com.velvera.ssm.common.bioslog.DMIEventLog;

import java.util.List;

public interface IBiosLogReader
{
	public List<DMIEventLog> find();
}
