/*
 * Reads and writes the polling interval properties file. readConfig parses four integer keys into
 * a ReadingPollingInterval and returns a default object on any failure. updatePollingInterval
 * turns an interval object into properties under the same keys and writes them to the file.
 * MBAutoRefresher watches the modified date of FILE_PATH and calls readConfig again when it
 * changes.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to read/write polling interval configuration file.
 */
public class ReadingPollingIntervalConfigHandler {
	public static final String FILE_PATH = Consts.SD5_CONFIG_PATH + "/" + "readingPollingInterval.properties";

	public static final String LOW_PRIORITY_ITEM = "low_priority_item";
	public static final String MED_PRIORITY_ITEM = "med_priority_item";
	public static final String HIGH_PRIORITY_ITEM = "high_priority_item";
	public static final String UPDATE_CACHE_INTERVAL = "update_cache_interval";
	private static Logger LOGGER = LoggerFactory.getLogger(ReadingPollingIntervalConfigHandler.class);

	public static ReadingPollingInterval readConfig() {
		Properties prop = null;
		ReadingPollingInterval readingPollingInterval = null;
		try {
			readingPollingInterval = new ReadingPollingInterval();
			// Falls back to default values if the file can't be loaded or is invalid.
			prop = FileUtil.getRemotePropertyValue(FILE_PATH);
			// Integer.valueOf throws NumberFormatException for a missing key or a non-numeric
			// value, so one bad key discards all four values instead of mixing file and default
			// values.
			readingPollingInterval.setHighPriorityInterval(Integer.valueOf(prop.getProperty(HIGH_PRIORITY_ITEM)));
			readingPollingInterval.setMedPriorityInterval(Integer.valueOf(prop.getProperty(MED_PRIORITY_ITEM)));
			readingPollingInterval.setLowPriorityInterval(Integer.valueOf(prop.getProperty(LOW_PRIORITY_ITEM)));
			readingPollingInterval.setCacheUpdateInterval(Integer.valueOf(prop.getProperty(UPDATE_CACHE_INTERVAL)));

			// Values that parse but fail verify also end in the catch and yield the same default
			// object.
			if (!readingPollingInterval.verify()) {
				throw new RuntimeException("Config value is incorrect.");
			}
		} catch (Exception e) {
			LOGGER.error("Load reading polling interval config failed: {}", e.getMessage());
			readingPollingInterval = new ReadingPollingInterval();
		}
		return readingPollingInterval;
	}

	public static void updatePollingInterval(ReadingPollingInterval readingPollingInterval) {
		Properties prop = convertIntervalToProperties(readingPollingInterval);
		try {
			// Failures are only logged, so the caller gets no sign that the write failed.
			FileUtil.create(prop, FILE_PATH);
		} catch (Exception e) {
			LOGGER.error("Replace readingPolling file failed: {}", e.getMessage());
		}
	}

	/**
	 * Uses the same four keys that readConfig parses, so a file written here can be read back by
	 * readConfig.
	 */
	private static Properties convertIntervalToProperties(ReadingPollingInterval readingPollingInterval) {
		Properties prop = new Properties();
		prop.setProperty(HIGH_PRIORITY_ITEM, String.valueOf(readingPollingInterval.getHighPriorityInterval()));
		prop.setProperty(MED_PRIORITY_ITEM, String.valueOf(readingPollingInterval.getMedPriorityInterval()));
		prop.setProperty(LOW_PRIORITY_ITEM, String.valueOf(readingPollingInterval.getLowPriorityInterval()));
		prop.setProperty(UPDATE_CACHE_INTERVAL, String.valueOf(readingPollingInterval.getCacheUpdateInterval()));
		return prop;
	}
}
