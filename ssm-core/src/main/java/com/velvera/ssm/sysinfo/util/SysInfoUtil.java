package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.Script;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SysInfoUtil {
	private static final String _6DIGIT_DATE_1 = "MM/dd/yy";
	private static final String _6DIGIT_DATE_2 = "yyyyMMdd";
	
	/**
	 * constructSysInfoPropertiesVector
	 * 
	 * @param bRecordFound
	 * @param record
	 * @return
	 */
	public static String[][] constructSysInfoPropertiesVector(boolean bRecordFound, String record) {
		// Each record becomes a flat array of alternating keys and values. For example
		// "A=1\nB=2\n\nC=3" gives [[A,1,B,2],[C,3]]. With bRecordFound false, blank lines are kept
		// as entries and everything forms one record. Consecutive blank lines yield empty records.
		List<String> st = new ArrayList<String>();
		List<String[]> list = null;
		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(record.getBytes())));;
			String str = "";

			while ((str = in.readLine()) != null) {
				// a blank line ends the current record
				if (str.trim().length() == 0 && bRecordFound) {
					// add record to vector
					if (list == null) {
						list = new ArrayList<String[]>();
					}

					list.add(st.toArray(new String[st.size()]));
					st = new ArrayList<String>();;
				} else {
					// Splits at the first '=' only, so the value may hold more '='. A line
					// starting with '=' or lacking one is added whole, as a single entry.
					if (str.indexOf("=") > 0) {
						st.add(str.substring(0, (str.indexOf("="))));
						st.add(str.substring(str.indexOf("=") + 1));
					} else {
						st.add(str);
					}
				}
			}

			in.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		if (list == null) {
			list = new ArrayList<String[]>();
		}

		// add last record or first record (single record case)
		if (st.size() != 0) {
			list.add(st.toArray(new String[st.size()]));
		}

		return list.toArray(new String[list.size()][]);
	}

	/**
	 * getFields In ini file return list of fields according to style name
	 * 
	 * @param styleName
	 * @return String[] SysInfoException
	 */
	public static String[] getFields(String styleName) throws SysInfoException {
		// Reads WMIToolSD3.cfg from the working directory. Lines after "[styleName]" are collected
		// until the next line containing '['. Comment and "Style=" lines are skipped, and each
		// field line keeps only the text before "||". Results are also printed to stdout.
		List<String> st = new ArrayList<String>();

		// Find the patterns within file input file
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("WMIToolSD3.cfg")))) {
			String str = "";
			boolean bFileMatch = false;
			
			while ((str = in.readLine()) != null) {
				if (str.equals("")) {
					continue;
				}
				if (str.indexOf("[") != -1) {// detect pattern name exists
					if (str.equals("[" + styleName + "]")) {// pattern found
						bFileMatch = true;
					} else {
						bFileMatch = false;
					}
				} else if (bFileMatch) {// get style fields
					if (str.startsWith("#") || str.startsWith("Style=")) {
						continue;
					}
					
					st.add(str.substring(0, (str.indexOf("||"))));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new SysInfoException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SysInfoException(e);
		}

		// return array corresponding to fields with pattern named styleName.
		String[] ssReturnValue = st.toArray(new String[st.size()]);

		print(styleName, ssReturnValue);

		return ssReturnValue;
	}

	/**
	 * Access the array representing the specified field value from the
	 * vector(and specified record).
	 */
	public static String getFieldValue(String[][] vData, int record, String field) throws SysInfoException {
		String FValue = "";

		// A negative record gives null, while null data, a missing field, "Unknown" or "NULL" give
		// "". An empty array fails at index 0 and surfaces as SysInfoException.
		if (record < 0) {
			return null;
		}

		if (vData == null) {
			return "";
		}

		try {
			int RecordCnt = getRecordCount(vData);

			// an out-of-range record falls back to the first one
			if (record >= RecordCnt) {
				record = 0;
			}

			String str = null;

			if (vData[record] != null) {
				// Keys sit at even indexes, and the field match ignores case. The first match
				// wins, and an odd trailing entry is never read.
				for (int i = 0; i + 1 < vData[record].length; i += 2) {
					if (vData[record][i].equalsIgnoreCase(field)) {
						str = vData[record][i + 1];
						break;
					}
				}
			}

			// if value is 'Unknown' or 'NULL', it can be seemed as "".
			if (null == str || str.equalsIgnoreCase("Unknown") || str.equalsIgnoreCase("NULL")) {
			} else {
				FValue = str.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SysInfoException(e);
		}

		return FValue;
	}

	private static void print(String styleName, String[] ssReturnValue) {
		for (String s : ssReturnValue) {
			System.out.print("FIELD: " + s + " / ");
		}

		System.out.println("\n");
	}

	public static int getRecordCount(String[][] vData) throws SysInfoException {
		int RecordCnt = 0;

		if (vData == null) {
			RecordCnt = 0;
		} else {
			RecordCnt = vData.length;
		}

		return RecordCnt;
	}

	public static void printByLine(String[][] vCIMData, String[] fs) throws SysInfoException {
		System.out.println("");
		String str = null;

		for (int iter1 = 0; iter1 < vCIMData.length; iter1++) {
			System.out.print("[");

			for (String s : fs) {
				str = getFieldValue(vCIMData, iter1, s);
				System.out.print(s + "," + str + ",");
			}
			System.out.print("],");
		}
	}

	public static void printByColumn(String[][] vCIMData, String[] fs) throws SysInfoException {
		String str = null;
		System.out.println();
		for (int iter1 = 0; iter1 < vCIMData.length; iter1++) {
			System.out.println("Current Record# : " + iter1);
			System.out.println("======================");
			for (String s : fs) {
				str = getFieldValue(vCIMData, iter1, s);
				System.out.println(s + " = " + str);
			}		
			System.out.println();
		}
	}

	/**
	 * Exact the string key value, the seprator is the COLON ":" usually in
	 * script file or command output or others.
	 * 
	 * @param content
	 *            who is to be got value from
	 * @param key
	 *            the string should start with
	 * @return the value the string key equals to which the format is :"key :
	 *         value" or "key: value"
	 */
	public static String getValue(String content, String key) {
		return getValue(content, key, ':');
	}

	/**
	 * Exact the string key value, the seprator is the char sp.
	 * 
	 * @param content
	 *            who is to be got value from
	 * @param key
	 *            the string should start with
	 * @return the value the string key equals to which the format is :"key :
	 *         value" or "key: value"
	 */
	public static String getValue(String content, String key, char sp) {
		// Only parentheses are escaped; other regex metacharacters in the key still act as regex.
		if (-1 != key.indexOf("(")) {
			key = key.replace("(", "\\(");
		}

		if (-1 != key.indexOf(")")) {
			key = key.replace(")", "\\)");
		}

		// Key, optional spaces, tabs or '|', the separator, then a run of non-whitespace, '|',
		// quote or space characters. Since \S excludes line breaks, the value stops at the end of
		// the line. For example "CurrentSpeed : 2400 MHz" with key "CurrentSpeed" gives "2400
		// MHz". Only the first match counts, and none gives "".
		String strPattern = key + "([ |\t]*)" + sp + "([\\S|\" \"]*)";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(content);
		String value = "";
		
		if (matcher.find()) {
			value = matcher.group(2);
		}

		return value.trim();
	}

	/**
	 * Get the key of an OOB property instance such as
	 * "Processor(1)" / "Processor(1).ProcessorType"
	 * 
	 */
	public static String getOobPropertyKey(int instance, String... obj) {
		// For example instance 1 with "Processor", "ProcessorType" gives
		// "Processor(1).ProcessorType". Null or empty obj gives null.
		String key = null;
		
		if (null == obj || 0 == obj.length) {
			return key;
		}
		
		StringBuilder sb = new StringBuilder();
		int length = obj.length;

		sb.append(obj[0]);
		sb.append("(");
		sb.append(instance);
		sb.append(")");
		
		for (int i = 1; i < length; i++) {
			sb.append(".");
			sb.append(obj[i]);
		}

		key = sb.toString();
		return key;
	}

	/**
	 * Count how many component instance in the script.
	 * 
	 * Counting the instance of Component, Slot, PCIDevice, PowerSupply and
	 * Backplane etc. by looking up consecutive instance keys until one is
	 * missing.
	 * 
	 * @param finder
	 * @param obj
	 *            the instance block object belongs to
	 * @return the total count number
	 */
	public static int countOobElementInstances(ITagFinder finder, String... obj) {
		// Counts consecutive instances from 1, stopping at the first missing key. If indexes 1 to
		// 20 all exist, 20 is returned.
		if (null == finder || null == obj || 0 == obj.length) {
			return 0;
		}
		
		// A script has a limited count of instances
		for (int i = 1; i <= 20; i++) {
			if (null == finder.find(getOobPropertyKey(i, obj).toString())) {
				return i - 1;
			}
		}
		
		return 20;
	}

	public static int countOobElementInstances(Script script, String... obj) {
		if (null == script || null == obj || 0 == obj.length) {
			return 0;
		}

		// Probes indexes up to the block count; if none is missing, the block count is returned.
		for (int i = 1; i <= script.getBlocks().size(); i++) {
			if (null == script.containBlock(getOobPropertyKey(i, obj).toString())) {
				return i - 1;
			}
		}

		return script.getBlocks().size();
	}

	/**
	 * Remove the trailed "MHz" of the value string
	 * 
	 * @param speed
	 *            Processor(1).CurrentSpeed : 2400 MHz
	 * @return trimmed value(2400)
	 */
	public static String trimSpeedUint(String speed) {
		// "2400 MHz" gives "2400", matching MHz in any case; "unknown" or a value without MHz
		// gives "".
		if (null == speed) {
			return null;
		}

		if (speed.equalsIgnoreCase("unknown") || -1 == speed.toUpperCase().indexOf("MHZ")) {
			return "";
		}

		return speed.substring(0, speed.toUpperCase().indexOf("MHZ")).trim();
	}
	
	/**
	 * changeDateFormat, the date could come in different formats.
	 * 
	 * @param BiosReleaseDate
	 * @return
	 */
	public static String changeDateFormat(String BiosReleaseDate) {
		String newDate = null;
		String str = BiosReleaseDate;
		
		if (null == str || str.equals("")) {
			return str;
		}
		
		// Strings longer than 10 characters keep only their first 8, the yyyyMMdd form.
		if (str.length() > 10) {
			str = str.substring(0, 8);
		}
		
		// Eight characters try MM/dd/yy first and fall back to yyyyMMdd when DateUtil returns "".
		// All other lengths are read as MM/dd/yyyy.
		switch (str.length()) {
			case 0:
				newDate = "";
				break;
			case 8:
				newDate = DateUtil.changeDateFormat(str, _6DIGIT_DATE_1, 
						"yyyy-MM-dd HH:mm:ss.SS");
				if (newDate.equals("")) {
					newDate = DateUtil.changeDateFormat(str, _6DIGIT_DATE_2, 
							"yyyy-MM-dd HH:mm:ss.SS");
				}
				break;
			case 10:
				newDate = DateUtil.changeDateFormat(str, "MM/dd/yyyy", 
						"yyyy-MM-dd HH:mm:ss.SS");
				break;
			default:
				newDate = DateUtil.changeDateFormat(str, "MM/dd/yyyy", 
						"yyyy-MM-dd HH:mm:ss.SS");
				break;
		}
		
		return newDate;
	}
}
