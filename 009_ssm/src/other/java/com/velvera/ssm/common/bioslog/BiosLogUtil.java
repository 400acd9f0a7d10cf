/*
 * Parses BIOS log condition strings and BIOS event log files, and counts memory ECC errors for one
 * memory location. Condition strings such as "M7d3" become BiosLogCondition objects keyed by their
 * type letter. readBiosLogFromFile reads a comma-separated log from its end and groups the lines
 * newer than a cutoff by LogErrorTypeEnum. A group's lines can then go through
 * convertDmiEventLogs, and the ECC counters match each resulting DMIEventLog against a handle
 * string.
 */
package com.velvera.ssm.common.bioslog;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.BackwardsFileInputStream;
import com.velvera.ssm.common.io.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosLogUtil {

	/** Logger */
	private static Logger logger = LoggerFactory.getLogger(BiosLogUtil.class);
	
	/** DebugMode flag **/
	public static boolean isDebugMode = false;

	/** Pattern to spilit multi Condition*/
	public static final String PATTERN_SPLIT_CONDITION = "[MmPpd]\\d+[msdMhy]\\d+";
	/** Pattern to check a bios log condition string*/
	public static final String PATTERN_CHECK_BIOSLOG = "(([MmPpd]\\d+[msMdhy]\\d+)+,?)*";
	
	/**
	 * Each match of PATTERN_SPLIT_CONDITION becomes one condition, and text between matches, such
	 * as commas, is skipped. A repeated type letter replaces the earlier value but keeps the first
	 * position. Example: "M7d3,P1h2" gives M -> M:7d:3 and P -> P:1h:2.
	 */
	public static Map<String, BiosLogCondition> createBiosLogConditionMap(String inStr) {
		Map<String, BiosLogCondition> biosLogCondition = new LinkedHashMap<String, BiosLogCondition>();

		// Divide into single condition

		Pattern splitPat = Pattern.compile(PATTERN_SPLIT_CONDITION);
		Matcher splitMatcher = splitPat.matcher(inStr);
		while (splitMatcher.find()) {
			BiosLogCondition condition = createBiosLogCondition(splitMatcher.group());
			biosLogCondition.put(condition.typeStr, condition);
		}

		return biosLogCondition;
	}

	/**
	 * Expects one non-empty token such as "M7d3". The date pattern keeps its last match, "7d". The
	 * trailing digits "3" become failNum, which stays 0 if the token does not end in digits.
	 */
	public static BiosLogCondition createBiosLogCondition(String inStr) {
		BiosLogCondition biosLogCondition = new BiosLogCondition();

		// Get date limit string
		Pattern datePat = Pattern.compile("\\d+[msdMhy]");
		Matcher dateMatcher = datePat.matcher(inStr);
		while (dateMatcher.find()) {
			biosLogCondition.dateLimitStr = dateMatcher.group();
		}

		// Get fail number
		Pattern numPat = Pattern.compile("\\d+$");
		Matcher numMatcher = numPat.matcher(inStr);
		while (numMatcher.find()) {
			biosLogCondition.failNum = Integer.parseInt(numMatcher.group());
		}

		// Get type
		biosLogCondition.typeStr = inStr.substring(0,1);

		return biosLogCondition;
	}

	/**
	 * A missing file gives an empty map. On an IOException the error is logged and the lines
	 * gathered so far are returned. Each list keeps lines in the order they are read from the end
	 * of the file.
	 */
	public static Map<LogErrorTypeEnum, List<String>> readBiosLogFromFile(String logFileName, String dateLimitStr) {

		if (!FileUtil.isExist(logFileName)) {
			logger.info("File Not Found: {}", logFileName);

			return new HashMap<LogErrorTypeEnum, List<String>>();
		}

		// Init map
		Map<LogErrorTypeEnum, List<String>> loglistMap = new HashMap<LogErrorTypeEnum, List<String>>();

		// Read file line by line reversed.
		BackwardsFileInputStream binput;

		// Use BufferedReader to invert each line
		BufferedReader br = null;
		try {
			binput = new BackwardsFileInputStream(new File(logFileName));
			// BackwardsFileInputStream yields bytes from the end of the file, so each line arrives
			// with its characters reversed and is turned back below.
			br = new BufferedReader(new InputStreamReader(binput, Charset.defaultCharset()));

			// Parse each header
			Date date = new Date();
			Date distDate = DateUtil.getDistDateFromNow(dateLimitStr);

			for (String line; ((line = br.readLine()) != null && date.getTime() >= distDate.getTime());) {

				// Reverse the line
				String logLine = StringUtils.reverse(line);

				// Check normal file format
				String parseStrs[] = logLine.split(",", 4);
				// A line needs three or four fields: date, time, error type and an optional rest.
				// Because of the limit of 4, the rest keeps any further commas.
				if (parseStrs.length != 4 && parseStrs.length != 3) {
					continue;
				}

				// Get Date
				String dateStr = parseStrs[0] + " " + parseStrs[1];
				date = DateUtil.parseStringToDate(dateStr);

				// Check date range
				if (date.getTime() < distDate.getTime()) {
					break;
				}

				// Check errorType
				LogErrorTypeEnum errorType = LogErrorTypeEnum.parseString(parseStrs[2]);
				// An SSM_LOG_CLEARED line ends the read, so neither it nor any line before it in
				// the file is collected.
				if (errorType == LogErrorTypeEnum.SSM_LOG_CLEARED) {
					break;
				}

				// Collect the data into Map
				if (!loglistMap.containsKey(errorType)) {
					loglistMap.put(errorType, new ArrayList<String>());
				}

				// Save original log format
				loglistMap.get(errorType).add(logLine);
			}
		} catch (IOException e) {
			logger.error("Read bios log file fail:", e);
		} finally {
			Cleaner.close(br);
		}

		return loglistMap;
	}

	/**
	 * Counts SINGLE_BIT_ECC entries whose location passes checkNameMapCritical. checkMultiEccCount
	 * does the same for MULTI_BIT_ECC.
	 */
	public static int checkSingleEccCount(String handle, List<DMIEventLog> dmiEventLogs) {
		int singleBitCount = 0;
		// No need verify, if log is not ecc error
		for (DMIEventLog dmiLogs : dmiEventLogs) {
			if (dmiLogs.getLogErrorTypeEnum() == LogErrorTypeEnum.SINGLE_BIT_ECC) {
				if (checkNameMapCritical(handle, dmiLogs)) {
					singleBitCount++;
				}
			}
		}

		return singleBitCount;
	}

	public static int checkMultiEccCount(String handle, List<DMIEventLog> dmiEventLogs) {
		int multiBitCount = 0;
		// No need verify, if log is not ecc error
		for (DMIEventLog dmiLogs : dmiEventLogs) {
			if (dmiLogs.getLogErrorTypeEnum() == LogErrorTypeEnum.MULTI_BIT_ECC) {
				if (checkNameMapCritical(handle, dmiLogs)) {
					multiBitCount++;
				}
			}
		}

		return multiBitCount;
	}

	/**
	 * First tries whether handler contains the entry's trimmed handler text. Otherwise, when JSON
	 * data exists, BankLocator and DeviceLocator are upper-cased, trimmed, set to "NA" when blank,
	 * and joined. Containment in either direction counts as a match. Example: "" and "dimm_a1"
	 * give "NADIMM_A1", which contains the handle "DIMM_A1".
	 */
	private static boolean checkNameMapCritical(String handler, DMIEventLog dmiLog) {

		//Check handler
		if (handler.contains(dmiLog.getHandler().trim())) {
			return true;
		}

		Map<String, Object> jsonData = dmiLog.getJsonData();
		if (jsonData != null) {
			String bankLocator = jsonData.get("BankLocator").toString().toUpperCase().trim();
			String deviceLocator = jsonData.get("DeviceLocator").toString().toUpperCase().trim();
			if (bankLocator.isEmpty()) {
				bankLocator = "NA";
			}
			if (deviceLocator.isEmpty()) {
				deviceLocator = "NA";
			}
			String newHandler = bankLocator + deviceLocator;

			String upperHandler = handler.toUpperCase().trim();
			if (upperHandler.contains(newHandler) || newHandler.contains(upperHandler)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Null input gives an empty list. Entries are kept until the first one dated before the
	 * cutoff, and everything after it is dropped, which suits newest-first lists such as those
	 * from readBiosLogFromFile.
	 */
	public static List<DMIEventLog> convertDmiEventLogs(String dateLimitStr, List<String> eventLogs) {
		List<DMIEventLog> dmiEventLogs = new ArrayList<DMIEventLog>();
		if (eventLogs == null) {
			return dmiEventLogs;
		}

		// Check date range
		Date distDate = DateUtil.getDistDateFromNow(dateLimitStr);

		for (String eventLog : eventLogs) {
			DMIEventLog dmiLog = DMIEventLog.create(eventLog);
			// Lines with fewer than four fields cannot be parsed
			if (dmiLog == null) {
				continue;
			}
			if (dmiLog.getLogDate().getTime() < distDate.getTime()) {
				break;
			}

			dmiEventLogs.add(dmiLog);
		}

		return dmiEventLogs;
	}


}
