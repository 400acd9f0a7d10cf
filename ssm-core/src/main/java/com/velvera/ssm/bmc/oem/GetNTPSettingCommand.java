package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Reads the BMC NTP setting, including timezone and daylight-saving flags, as one NTPSettingInfo.
 */
public interface GetNTPSettingCommand extends BMCCommand {

	/**
	 * Get NTP setting.
	 * 
	 * @return the NTP setting.
	 * @throws BMCCommandRequestException
	 *             if an error occurs while executing the command.
	 */
	public NTPSettingInfo getNTPSetting() throws BMCCommandRequestException;
}
