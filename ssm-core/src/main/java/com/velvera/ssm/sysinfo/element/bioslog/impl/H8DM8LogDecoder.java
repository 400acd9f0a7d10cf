/*
 * Turns a CPU fault code string into a JSON object with CpuIndex, RootCause and Subtype fields.
 * The last two characters pick the CPU, and characters 4–5 pick which HT link failed. Subtype is
 * always "HT Sync Flood Error".
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class H8DM8LogDecoder extends AbstractLogDataDecoder {

	protected String getCPUFaultString(String string) {

		Gson gson = new Gson();
		Map faultMap = new HashMap();
		faultMap.put("CpuIndex", 1);
		StringBuilder str = new StringBuilder();

		// "80" maps to CPU 1 and "81" to CPU 2. Any other suffix replaces the default 1 set just
		// above with "NA".
		if (string.endsWith("80")) {
			faultMap.put("CpuIndex", 1);
		} else if (string.endsWith("81")) {
			faultMap.put("CpuIndex", 2);
		} else {
			faultMap.put("CpuIndex", "NA");
		}

		// The input must be at least six characters long, or substring throws. For example,
		// "xxxx0280" gives CpuIndex 2 and RootCause "HT link(2) has error".
		String subStr = string.substring(4, 6);
		if (subStr.equals("00")) {
			faultMap.put("RootCause", "HT link(0) has error");
		} else if (subStr.equals("01")) {
			faultMap.put("RootCause", "HT link(1) has error");
		} else if (subStr.equals("02")) {
			faultMap.put("RootCause", "HT link(2) has error");
		} else {
			faultMap.put("RootCause", "NA");
		}

		faultMap.put("Subtype", "HT Sync Flood Error");

		System.out.println(gson.toJson(faultMap));
		str.append(gson.toJson(faultMap));

		return str.toString();
	}
}
