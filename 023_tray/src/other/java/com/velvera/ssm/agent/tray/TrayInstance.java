/*
 * Reports whether another tray process is already running by counting Windows processes that match
 * a WMI query. On Linux it always reports none.
 */
package com.velvera.ssm.agent.tray;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.WMIUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrayInstance {
	private static Logger logger = LoggerFactory.getLogger(TrayInstance.class);
	
	/**
	 * The % wildcards make both LIKE tests substring matches, so javaw.exe qualifies by name.
	 */
	private final static 
	String WMI_QUERYSTRING = "select * from win32_process where Commandline like "
			+ "'%SSMTrayMain%' and Name like '%javaw%'";
	
	public static boolean exists() throws TrayException {
		if (PlatformUtil.isLinux()) {
			return false;
		}

		final int instanceNumber = WMIUtil.getInstanceNumbers(WMI_QUERYSTRING);
		logger.info("How many tray instances exist? {} ", instanceNumber);

		// Zero matches means not even this process was found, for example when launched with java,
		// so it throws instead.
		if (instanceNumber == 0) {
			throw new TrayException(
					"The " 
							+ PopupSetting.TRAY_TITLE 
							+ " is designed to have no associated console window.\n" +
					"Be sure to replace java with javaw in the startup script."
			);
		} else if(instanceNumber != 1) {
			// If instanceNumber == 1, it indicates that the TrayInstance queries and counts itself.
			return true;
		}

		// Reached only when the count is exactly one.
		return false;
	}
}
