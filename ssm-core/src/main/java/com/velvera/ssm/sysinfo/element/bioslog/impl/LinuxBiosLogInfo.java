/*
 * getRecords always returns a zero-length array, because its list gets no entries before
 * conversion.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import java.util.ArrayList;
import java.util.List;

public class LinuxBiosLogInfo extends AbstractBiosLogInfo{

	public String[][] getRecords() {

		List<String[]> linuxElog = new ArrayList<String[]>();

		return linuxElog.toArray(new String[linuxElog.size()][]);
	}
}
