package com.velvera.ssm.dao.storage.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For parsing String
 * 
 */
public class StringSerachUtil {

	/**
	 * Find the start index of the last match.
	 * 
	 * @param input
	 *            input String,
	 * @param patternStr
	 *            pattern to search.
	 * @return start index of the last match, or -1.
	 */
	public static int findBeginIndex(final String input, final String patternStr) {
		int index = -1;
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(input);
		boolean rs = matcher.find();
		// Each search restarts at the previous end, so matches never overlap. The loop stops once
		// a match ends at the end of the input.
		while (rs) {
			index = matcher.start();
			if ((matcher.end() + 1) > input.length()) {
				break;
			}

			rs = matcher.find(matcher.end());
		}
		return index;
	}

	/**
	 * Find the end index of the last match.
	 * 
	 * @param input
	 *            input String.
	 * @param patternStr
	 *            pattern to search.
	 * @return end index of the last match, or -1.
	 */
	public static int findEndIndex(final String input, final String patternStr) {
		int index = -1;
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(input);
		boolean rs = matcher.find();
		while (rs) {
			index = matcher.end();
			if ((matcher.end() + 1) > input.length()) {
				break;
			}

			rs = matcher.find(matcher.end());
		}
		return index;
	}

	/**
	 * Find Slot Number by Serial Number.
	 * 
	 * @param inputStr
	 *            input.
	 * @param key
	 *            Serial Number.
	 * @return Slot number.
	 */
	public static int findSlotNumberBySN(final String inputStr, final String key) {
		int start = 0;
		int slotNumber = -1;
		// The serial is inserted as regex, not as literal text. The trailing greedy ".*" runs each
		// match to the end of its line, so index is the end of the last matching line.
		final String patternStr = "Port.*\\:*." + key + ".*";
		final String colonSymbol = ":";
		final int patternLength = 4;
		int index = findEndIndex(inputStr, patternStr);
		if (index == -1)
			return slotNumber;
		// The slot text runs from 4 chars past that end up to the next ':'. For example, index 40
		// with ':' at 46 gives substring(44, 46).
		start = index + patternLength;
		// With no ':' after index, end becomes index - 1, which is below start, so -1 is returned.
		int end = index + inputStr.substring(index).indexOf(colonSymbol);
		if (start >= end)
			return slotNumber;
		final String slotStr = inputStr.substring(start, end).trim();
		try {
			// Non-numeric slot text also yields -1.
			slotNumber = Integer.parseInt(slotStr);
		} catch (Exception e) {
			return -1;
		}
		return slotNumber;
	}

}
