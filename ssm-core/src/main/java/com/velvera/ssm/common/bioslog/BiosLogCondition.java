/*
 * Holds one BIOS log condition: a type letter, a date limit such as "7d" and a fail count. The
 * string constructor parses a token such as "M7d3" the same way BiosLogUtil.createBiosLogCondition
 * does.
 */
package com.velvera.ssm.common.bioslog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BiosLogCondition {
	public String typeStr;
	public String dateLimitStr;
	public int failNum;

	public BiosLogCondition() {
	}

	public BiosLogCondition(String inStr) {
		// Get date limit string
		Pattern datePat = Pattern.compile("\\d+[msdMhy]");
		Matcher dateMatcher = datePat.matcher(inStr);
		while (dateMatcher.find()) {
			this.dateLimitStr = dateMatcher.group();
		}

		// Get fail number
		Pattern numPat = Pattern.compile("\\d+$");
		Matcher numMatcher = numPat.matcher(inStr);
		while (numMatcher.find()) {
			this.failNum = Integer.parseInt(numMatcher.group());
		}

		// Get type
		this.typeStr = inStr.substring(0,1);
	}

	public BiosLogCondition(String type, String date, int num) {
		this.typeStr = type;
		this.dateLimitStr = date;
		this.failNum = num;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(typeStr).append(":").append(dateLimitStr).append(":").append(failNum).toString();
	}

	/**
	 * Splits dateLimitStr, so "7d" gives 7 here and "d" from getDateLimitUnit. Both methods need
	 * dateLimitStr to be set.
	 */
	public int getDateLimitNum() {
		int len = dateLimitStr.length();

		return Integer.parseInt(dateLimitStr.substring(0, len - 1));
	}

	public String getDateLimitUnit() {
		int len = dateLimitStr.length();

		return dateLimitStr.substring(len - 1, len);
	}
}
