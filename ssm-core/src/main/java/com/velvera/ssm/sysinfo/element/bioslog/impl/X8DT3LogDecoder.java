/*
 * Turns a CPU fault code string into a JSON object. The last two characters give CpuIndex, and
 * characters 4–5 select one of six Subtype names. RootCause is always "NA", and any unmatched code
 * gives Subtype "NA".
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class X8DT3LogDecoder extends AbstractLogDataDecoder {

	protected String getCPUFaultString(String string) {

		Map faultMap = new HashMap();
		StringBuilder str = new StringBuilder();

		if (string.endsWith("80")) {
			faultMap.put("CpuIndex", 1);
		} else if (string.endsWith("81")) {
			faultMap.put("CpuIndex", 2);
		} else {
			faultMap.put("CpuIndex", "NA");
		}

		// The input needs at least six characters, or substring throws. The match is
		// case-sensitive, so "0a" gives "NA" while "0A" gives "Illegal PMREQ Error".
		String subStr = string.substring(4, 6);
		if (subStr.equals("08")) {
			faultMap.put("Subtype", "CMPD PMREQ Error");
		} else if (subStr.equals("0A")) {
			faultMap.put("Subtype", "Illegal PMREQ Error");
		} else if (subStr.equals("0D")) {
			faultMap.put("Subtype", "SState Error");
		} else if (subStr.equals("11")) {
			faultMap.put("Subtype", "Invalid VID Controller Error");
		} else if (subStr.equals("1A")) {
			faultMap.put("Subtype", "MSID Mismatch Error");
		} else if (subStr.equals("20")) {
			faultMap.put("Subtype", "QPI Training Error");
		} else {
			faultMap.put("Subtype", "NA");
		}

		faultMap.put("RootCause", "NA");

		Gson g = new Gson();
		str.append(g.toJson(faultMap));

		return str.toString();
	}
}
