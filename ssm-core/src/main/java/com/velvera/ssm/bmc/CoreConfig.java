/*
 * Reads IPMI and Redfish session settings from a properties file under the SSM home into static
 * fields and serves them through static getters. The static initializer calls reload, which
 * resolves the file path, records the file's modification time and reads each key. The GUID getter
 * alone re-reads its key, and only when the file's modification time differs from the one recorded
 * at the last read. reload also copies the operation retry count into GlobalDefine, so that value
 * reaches IPMI code outside this class.
 */
package com.velvera.ssm.bmc;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoreConfig {
	/**
	 * Key read both by reload and by reloadSupportIPMIBmcGuid, so the two lookups stay on the same
	 * property.
	 */
	private static final String SUPPORT_IPMI_BMC_GUID_KEY = "support_ipmi_bmc_guid";

	private CoreConfig() {
	}

	private static Logger logger = LoggerFactory.getLogger(CoreConfig.class);
	final static String configPath = "shared/builtin/config/check_ipmi.properties";

	private static String PROPERTIES_FILE_PATH;

	private static boolean AUTO_DETECTION;
	private static int CASEOPEN_DELAY_TIME;
	private static int SOCKET_TIMEOUT;
	private static int RETRY_COUNT_FOR_IPMI_DETECTION;
	private static int RETRY_COUNT_FOR_IPMI_OPERATION;
	private static String SUPPORT_IPMI_BMC_GUID;
	private static int SHARED_SESSION_CLEANER_THREAD_SIZE;

	/**
	 * Modification time seen at the last read; File.lastModified gives 0 for a missing file, so a
	 * file that is missing at both checks is never re-read.
	 */
	private static long CONFIG_FILE_LAST_MODIFIED_TIME;

	static {
		// Runs once at class load, so every getter sees loaded values from its first call.
		reload();
	}

	public static boolean isSmcRakpAutoDetection() {
		return AUTO_DETECTION;
	}

	public static int getCaseopenDelayTime() {
		return CASEOPEN_DELAY_TIME;
	}

	public static int getSocketTimeout() {
		return SOCKET_TIMEOUT;
	}

	public static int getRetryCountForIpmiDetection() {
		return RETRY_COUNT_FOR_IPMI_DETECTION;
	}

	public static int getRetryCountForIpmiOperation() {
		return RETRY_COUNT_FOR_IPMI_OPERATION;
	}

	/**
	 * Threads that log out evicted Redfish sessions shared by all Redfish clients
	 * (shared_session_cleaner_thread_size, default 1).
	 */
	public static int getSharedSessionSleanerThreadSize() {
		return SHARED_SESSION_CLEANER_THREAD_SIZE;
	}

	/**
	 * Returns the BMC GUID that IPMI command supports.
	 * @return Support IPMI BMC GUID
	 */
	public static String getSupportIpmiBmcGuid() {
        reloadSupportIPMIBmcGuid();
        return SUPPORT_IPMI_BMC_GUID;
    }

    /**
     * Reloads support_ipmi_bmc_guid from check_ipmi.properties if the file has been modified
     */
	public static void reloadSupportIPMIBmcGuid() {
        long lastModifiedTime = new File(PROPERTIES_FILE_PATH).lastModified();
        // Equality, not ordering: any timestamp change, even one to an older time, triggers a
        // re-read.
        if (CONFIG_FILE_LAST_MODIFIED_TIME == lastModifiedTime) {
            return;
        }

        // Only the GUID is refreshed here; the other settings keep their values until reload runs
        // again.
        SUPPORT_IPMI_BMC_GUID = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, SUPPORT_IPMI_BMC_GUID_KEY,"", String::valueOf);
        // Stored after the read, so the next call with an unchanged file returns at once.
        CONFIG_FILE_LAST_MODIFIED_TIME = lastModifiedTime;
    }

	public static void reload() {

		PROPERTIES_FILE_PATH = SsmHomeUtil.getPath(configPath);
		// Recorded before the values are read, so any later edit to the file makes
		// reloadSupportIPMIBmcGuid re-read the GUID.
		CONFIG_FILE_LAST_MODIFIED_TIME = new File(PROPERTIES_FILE_PATH).lastModified();
		AUTO_DETECTION = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "smc_rakp_detection", true, Boolean::parseBoolean);
		CASEOPEN_DELAY_TIME = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "caseopen_delaytime", 3600);
		SOCKET_TIMEOUT = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "ipmi_sockettimeout", 8);
		RETRY_COUNT_FOR_IPMI_DETECTION = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "retrycount_ipmi_detection", 3);
		SHARED_SESSION_CLEANER_THREAD_SIZE = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "shared_session_cleaner_thread_size", 1);

		int retrycount_ipmi_operation = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, "retrycount_ipmi_operation", 3);
		// A value of -1 leaves both GlobalDefine.retryCount and RETRY_COUNT_FOR_IPMI_OPERATION as
		// they were; on the first load the latter then stays 0.
		if (retrycount_ipmi_operation != -1) {
			GlobalDefine.retryCount = retrycount_ipmi_operation;
			RETRY_COUNT_FOR_IPMI_OPERATION = retrycount_ipmi_operation;
		}

		SUPPORT_IPMI_BMC_GUID = FileUtil.getPropertyValue(PROPERTIES_FILE_PATH, SUPPORT_IPMI_BMC_GUID_KEY,"", String::valueOf);

		if (logger.isDebugEnabled()) {
			logger.debug(
					"config_file_last_modified_date={},smc_rakp_detection={}, caseopen_delaytime={}, ipmi_sockettimeout={}, "
							+ "retrycount_ipmi_detection={}, retrycount_ipmi_operation={}",
					CONFIG_FILE_LAST_MODIFIED_TIME, AUTO_DETECTION, CASEOPEN_DELAY_TIME, SOCKET_TIMEOUT,
					RETRY_COUNT_FOR_IPMI_DETECTION, retrycount_ipmi_operation);
		}
	}
}
